/*
 * Ties the main screen's presenter to its view. Ten presenter requests take a JSON string, and all
 * but updateUserStatus have a matching success callback on the view. unbind and startUpdate take a
 * Context instead, and startUpdate also takes a url.
 */
package com.melrero.app.mvp.contract

import android.content.Context
import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import com.melrero.app.model.bean.DoubleReward
import com.melrero.app.model.bean.InviteList
import com.melrero.app.model.bean.MusicPrize
import com.melrero.app.model.bean.User
import com.melrero.app.model.bean.UserInfo
import com.melrero.app.model.bean.VideoReward
import java.io.File

object MainContract {

    interface View : IView {

        fun getUserInfoSuccess(userInfo: UserInfo)

        fun getFriendListSuccess(inviteList: InviteList)

        fun getNewUserPrizeSuccess(appUser: User)

        fun getMusicCardSuccess(musicPrize: MusicPrize)

        /**
         * Delivers the same MusicPrize type as getMusicCardSuccess.
         */
        fun getSharePrizeSuccess(musicPrize: MusicPrize)

        /**
         * Delivers a UserInfo, the same type as getUserInfoSuccess.
         */
        fun getTopicInfoSuccess(userInfo: UserInfo)

        /**
         * Alone among the callbacks, it carries a result code beside the user, and the user may be
         * null.
         */
        fun commitResultSuccess(code: Int, user: User?)

        fun getVideoMusicSuccess(videoReward: VideoReward)

        fun getDoubleRewardSuccess(doubleReward: DoubleReward)

        // 更新下载进度
        fun showProgress(progress: Int)

        // 下载完成后返回该文件
        fun showComplete(file: File)

    }

    interface Presenter : IPresenter<View> {

        fun getUserInfo(json: String)

        fun getFriendList(json: String)

        fun updateUserStatus(json: String)

        fun getNewUserPrize(json: String)

        fun getMusicCard(json: String)

        fun getSharePrize(json: String)

        fun getTopicInfo(json: String)

        fun commitResult(json: String)

        fun getVideoMusic(json: String)

        fun getDoubleReward(json: String)

        fun unbind(context: Context)

        fun startUpdate(context: Context, url: String)

    }

}
