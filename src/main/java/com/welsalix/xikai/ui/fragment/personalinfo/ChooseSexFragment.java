/*
 * Second step of the flow. It asks boy or girl, and on a tap hides the other image, stores sex as
 * 1 or 2 under "sex", and plays the name prompt. When that prompt ends, the container is replaced
 * with EditNameFragment and the change is added to the back stack.
 */
package com.welsalix.xikai.ui.fragment.personalinfo;

import android.media.MediaPlayer;
import android.view.View;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.util.SpUtils;

import org.greenrobot.eventbus.EventBus;

/*选择性别*/

public class ChooseSexFragment extends BaseFragment implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    private int sex;
    private int tag;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_choose_sex;
    }

    @Override
    protected void initView() {
        mRootView.findViewById(R.id.iv_boy).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_girl).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setAudioInfo(R.raw.areyouaboyoragirl, "Are you a BOY or a GIRL?");
    }

    private void setAudioInfo(int audio, String personStatus) {
        startPlaying(audio);
        EventBus.getDefault().post(personStatus);
    }

    @Override
    public void onClick(View v) {
        tag++;
        setAudioInfo(R.raw.okwhatisyourname, "Ok.What's your name ?");
        // The completion listener is attached only on a click, so navigation follows the name
        // prompt rather than the opening question.
        mPlayer.setOnCompletionListener(this);
        switch (v.getId()) {
            case R.id.iv_boy:
                // Boy is stored as 1 and girl as 2; ChooseAgeFragment later sends this value as
                // "sex".
                sex = 1;
                mRootView.findViewById(R.id.iv_girl).setVisibility(View.GONE);
                break;
            case R.id.iv_girl:
                sex = 2;
                mRootView.findViewById(R.id.iv_boy).setVisibility(View.GONE);
                break;
        }
        SpUtils.putInt(mActivity, "sex", sex);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        EditNameFragment editNameFragment = new EditNameFragment();
        // The change goes on the back stack, so Back returns to this choice.
        getFragmentManager().beginTransaction().replace(R.id.frame_personal_info, editNameFragment).addToBackStack
                (null).commit();
    }
}
