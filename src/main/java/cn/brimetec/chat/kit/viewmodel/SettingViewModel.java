package cn.brimetec.chat.kit.viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * The user's chat settings.
 */
public class SettingViewModel extends ViewModel {
}
