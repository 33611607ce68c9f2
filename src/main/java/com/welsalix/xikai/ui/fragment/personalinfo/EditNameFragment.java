/*
 * Third step of the flow. A tap on the confirm image stores the trimmed text under "name", plays
 * "Great!", and when the audio ends replaces the container with ChooseAgeFragment.
 */
package com.welsalix.xikai.ui.fragment.personalinfo;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

/*编辑用户名*/

public class EditNameFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    private EditText userNameEt;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_edit_name;
    }

    @Override
    protected void initView() {
        mRootView.findViewById(R.id.iv_edit_name).setOnClickListener(this);
        userNameEt = (EditText) mRootView.findViewById(R.id.et_username);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit_name:
                // No emptiness check is made, so blank input is stored as an empty string and
                // later sent as the name.
                SpUtils.putString(getContext(), "name", userNameEt.getText().toString().trim());
                setAudioInfo(R.raw.great, "Great!");
                // The listener is set after playback starts, so navigation happens only after the
                // confirm tap.
                mPlayer.setOnCompletionListener(this);
                break;
        }
    }

    private void setAudioInfo(int audio, String personStatus) {
        startPlaying(audio);
        EventBus.getDefault().post(personStatus);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ChooseAgeFragment chooseAgeFragment = new ChooseAgeFragment();
        // Added to the back stack so Back returns to name entry.
        getFragmentManager().beginTransaction().replace(R.id.frame_personal_info, chooseAgeFragment).addToBackStack
                (null).commit();
    }
}
