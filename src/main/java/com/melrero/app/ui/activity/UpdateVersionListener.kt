/*
 * Confirming the update dialog makes the activity check write permission, reached through the
 * factory.
 */
package com.melrero.app.ui.activity

import com.melrero.app.utils.UpdateVersionDialog

class UpdateVersionListener(private val factory: UpdateVersionDialogFactory) : UpdateVersionDialog.OnItemClickListener {

    override fun onUpdateVersion() {
        factory.activity.checkWritePermission()
    }
}
