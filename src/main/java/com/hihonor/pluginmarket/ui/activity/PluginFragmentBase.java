package com.hihonor.pluginmarket.ui.activity;

import androidx.fragment.app.Fragment;

/**
 * The fragments of the plugin market screens.
 */
public abstract class PluginFragmentBase extends Fragment {
}
