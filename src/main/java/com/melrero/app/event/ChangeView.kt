package com.melrero.app.event

/** 登录页界面变化事件 */
class ChangeView
