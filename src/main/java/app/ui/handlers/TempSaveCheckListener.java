/*
 * Updates a hint the moment the temp-save checkbox changes, choosing between two Korean
 * explanations of how dates are kept. It reads the activity's statusView on every call and skips
 * the update while that field is null. Nothing is saved by this listener.
 */
package app.ui.handlers;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.jaitsign.ui.activity.SettingActivity;

/** 임시저장 체크박스 변경 시 안내 문구 갱신 */
public final class TempSaveCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final SettingActivity settings;

    public TempSaveCheckListener(final SettingActivity settingsScreen) {
        settings = settingsScreen;
    }

    @Override
    public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
        final TextView hint = settings.statusView;
        if (hint != null) {
            hint.setText(isChecked
                    ? "임시저장 동의서를 다시 열 때 오늘 날짜로 갱신(직접 수정한 날짜는 그대로 유지)"
                    : "임시저장 동의서도 기존 날짜 유지");
        }
    }
}
