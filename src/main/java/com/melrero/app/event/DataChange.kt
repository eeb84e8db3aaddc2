package com.melrero.app.event

/** 用户数据变化事件（如微信登录成功），首页收到后刷新 */
class DataChange(val isChange: Boolean)
