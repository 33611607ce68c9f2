package com.welsalix.xikai;

import static org.junit.Assert.assertNotNull;

import com.welsalix.xikai.base.XiKaiApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        assertNotNull(XiKaiApplication.getmContext());
        assertNotNull(XiKaiApplication.getmContext().getString(R.string.app_name));
    }
}
