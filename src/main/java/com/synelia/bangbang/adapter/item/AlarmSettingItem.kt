package com.synelia.bangbang.adapter.item

import com.pixplicity.easyprefs.library.Prefs
import com.synelia.bangbang.R
import com.synelia.bangbang.model.Alarm
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import kotlinx.android.synthetic.main.item_alarm_setting.view.*

class AlarmSettingItem(private val data: Alarm, private val default: Boolean) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.item_alarm_setting

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.title.text = data.title
        // A recycled row still has the listener of the alarm it showed before; it must not see
        // this alarm's stored value.
        viewHolder.itemView.toggle.setOnCheckedChangeListener(null)
        viewHolder.itemView.toggle.isChecked = Prefs.getBoolean(data.id, default)

        // Each user toggle is persisted under the alarm id.
        viewHolder.itemView.toggle.setOnCheckedChangeListener { _, isChecked ->
            Prefs.putBoolean(data.id, isChecked)
        }

    }
}
