/*
 * Fixed display texts: the messages the home page scrolls through, and the complaint type names,
 * which are looked up by position.
 */
package com.melrero.app.constant

object Constant {
    /** 首页滚动消息 */
    val SCROLL_MSGS = arrayOf(
        "恭喜用户 小**鱼 成功提现10元",
        "恭喜用户 阿**明 猜对10首歌，获得奖励",
        "恭喜用户 快**子 成功提现35元",
        "恭喜用户 晴**天 邀请好友获得5个音符",
        "恭喜用户 木**木 成功提现100元"
    )

    /** 投诉类型，与投诉种类页面的行顺序一致 */
    val COMPLAIN_TYPES = arrayOf(
        "提现问题",
        "答题问题",
        "音符问题",
        "广告问题",
        "其他问题"
    )
}
