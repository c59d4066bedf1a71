package br.com.mibevel.base

import android.view.View

/** The name the profile's menu rows give [ProfileMenuClickListener]. */
internal class ProfileTokenClickListener(activity: ProfileActivity, item: ProfileActivity.ProfileMenuItem) :
    View.OnClickListener by ProfileMenuClickListener(activity, item)
