/*
 * Pairs MineContract's presenter, whose three requests each take a JSON string, with a view told
 * of each success. The view receives user info, a mutable list of revenue records, or a bare
 * acknowledgment of the cash request.
 */
package com.melrero.app.mvp.contract

import com.melrero.app.base.IPresenter
import com.melrero.app.base.IView
import com.melrero.app.model.bean.RecordItem
import com.melrero.app.model.bean.User

object MineContract {

    interface View : IView {

        fun getMineInfoSuccess(user: User)

        fun getRevenueRecordsSuccess(records: MutableList<RecordItem>)

        fun requestCashSuccess()

    }

    interface Presenter : IPresenter<MineContract.View> {

        fun getMineInfo(json: String)

        fun getRevenueRecords(json: String)

        fun requestCash(json: String)

    }

}
