/*
 * Declares a paired View and Presenter. Each Presenter request that takes a JSON string has the
 * same name as a HomeModel method, and the View offers Success callbacks, plus Fail or Limit
 * variants for some requests, that take the parsed beans.
 */
package com.melrero.app.mvp.contract

import android.content.Context
import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import com.melrero.app.model.bean.Card
import com.melrero.app.model.bean.Share
import com.melrero.app.model.bean.User
import com.melrero.app.model.bean.UserInfo
import com.melrero.app.model.bean.UserRelation
import com.melrero.app.model.bean.VideoReward
import java.io.File

class HomeContract {
    interface View : IView {
        fun getUserInfoSuccess(user: UserInfo)
        fun getUserInfoFail()

        fun getAnswerCardLimit()
        fun getAnswerCardSuccess(card: Card)
        /**
         * Unlike getUserInfoFail and getVideoRewardFail, which take no arguments, this failure
         * callback still receives a Card.
         */
        fun getAnswerCardFail(card: Card)

        fun getSharePrizeSuccess(share: Share)

        fun getNewUserPrizeSuccess(user: User)

        fun syncMiniSuccess()

        fun showProgress(progress: Int)
        fun showComplete(file: File)

        fun getVideoRewardSuccess(videoReward: VideoReward)
        fun getVideoRewardFail()

        fun getTopicInfoSuccess(userInfo: UserInfo)

        /**
         * The User is nullable, so implementations must handle a status code that arrives without
         * a user.
         */
        fun commitResultSuccess(code: Int, user: User?)

        fun getFriendListSuccess(userRelationList: List<UserRelation>)
    }

    interface Presenter : IPresenter<View> {
        fun getUserInfo(json: String)
        fun getAnswerCard(json: String)

        fun getSharePrize(json: String)

        fun getNewUserPrize(json: String)

        fun getTopicInfo(json: String)

        fun syncMiniProgram(json: String)

        fun getVideoReward(json: String)

        /**
         * startUpdate and unbind are the only requests that take a Context instead of a JSON
         * string.
         */
        fun startUpdate(context: Context, url: String)

        fun commitResult(json: String)

        fun unbind(context: Context)

        fun getFriendList(json: String)
    }
}
