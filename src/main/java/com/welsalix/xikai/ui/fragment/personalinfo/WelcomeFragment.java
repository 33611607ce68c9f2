/*
 * First step of the flow: it plays the welcome audio, posts its text on EventBus, and on
 * completion replaces the container with ChooseSexFragment.
 */
package com.welsalix.xikai.ui.fragment.personalinfo;

import android.media.MediaPlayer;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/*欢迎页*/

public class WelcomeFragment extends BaseFragment implements MediaPlayer.OnCompletionListener {

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_welcome;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setAudioInfo(R.raw.hellowelcometockenglish, "Hello,Welcome to C.K.English");
        mPlayer.setOnCompletionListener(this);
    }

    private void setAudioInfo(int audio, String personStatus) {
        startPlaying(audio);
        EventBus.getDefault().post(personStatus);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        ChooseSexFragment chooseSexFragment = new ChooseSexFragment();
        // getFragmentManager returns null once the fragment is detached, so if playback ends after
        // leaving the screen, no transaction is made.
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().replace(R.id.frame_personal_info, chooseSexFragment).addToBackStack
                    (null).commit();
        }
    }
}
