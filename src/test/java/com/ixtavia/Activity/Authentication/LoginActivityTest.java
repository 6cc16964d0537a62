package com.ixtavia.Activity.Authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ixtavia.AppTestBase;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithItsLayout() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.ixtavia");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, main).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);
        assertNotNull(activity.findViewById(R.id.btnLogin));
        assertEquals(activity.getString(R.string.sign_in), title.getText().toString());
    }
}
