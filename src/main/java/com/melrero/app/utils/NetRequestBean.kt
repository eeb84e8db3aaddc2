/*
 * Request body holder. The primary constructor sets only the device properties, and each secondary
 * constructor fills exactly one optional field, leaving the rest null. complaint has no
 * constructor of its own, so it is set through its property after construction.
 */
package com.melrero.app.utils

import com.melrero.app.model.bean.Complain
import com.melrero.app.model.bean.DeviceProperties
import com.melrero.app.model.bean.Extract
import com.melrero.app.model.bean.SongUser
import com.melrero.app.model.bean.User

/**
 * The body of every request: the device properties and the one thing the request is about.
 */
class NetRequestBean(val mobileType: DeviceProperties) {
    var appUser: User? = null
    var songUser: SongUser? = null
    var extract: Extract? = null
    var complaint: Complain? = null

    constructor(appUser: User, mobileType: DeviceProperties) : this(mobileType) {
        this.appUser = appUser
    }

    constructor(mobileType: DeviceProperties, extract: Extract) : this(mobileType) {
        this.extract = extract
    }

    constructor(songUser: SongUser, mobileType: DeviceProperties) : this(mobileType) {
        this.songUser = songUser
    }
}
