/*
 * Walks FillInfoActivity through its form under Robolectric. open builds the form with a "type"
 * extra and waits for the school field to become enabled before any pick is made. pickSchool and
 * pickGrade open the dialog or popup, gather its TextViews with collect, and click by text. Type 0
 * is the first-run form: a user without a phone goes on to BindPhoneActivity, and a user with a
 * phone goes to MainActivity. Type 1 shows a back arrow and only finishes after saving. Each test
 * then reads the user back from the server to check what was saved.
 */
package com.edu.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.edu.android.activity.BindPhoneActivity;
import com.edu.android.activity.FillInfoActivity;
import com.edu.android.activity.MainActivity;
import com.edu.android.activity.NameActivity;
import com.edu.android.support.Robo;
import com.edu.android.support.StubServersProcess;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile fill (FillInfoActivity): school picker, grade popup, name through NameActivity, saved on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFillTest {

    @Test
    public void filledProfileIsSavedAndANewUserGoesOnToBindAPhone() {
        String[] auth = Robo.signIn("t6-fill-1");
        Robo.cacheUser(auth);
        // Type 0 hides the back arrow, as the next assertion checks.
        ActivityController<FillInfoActivity> fill = open(0);
        FillInfoActivity screen = fill.get();
        assertEquals(View.GONE, screen.findViewById(R.id.leftImg).getVisibility());
        pickSchool(screen, "阳光中学");
        pickGrade(screen, "八年级");
        // Clicking the name field only records an intent. Robolectric launches nothing, so the
        // test builds NameActivity itself from that captured intent.
        screen.findViewById(R.id.name_edt).performClick();
        Intent toName = Robo.nextStarted(screen);
        assertEquals(NameActivity.class.getName(), toName.getComponent().getClassName());
        NameActivity name = Robolectric.buildActivity(NameActivity.class, toName).setup().get();
        name.<EditText>findViewById(R.id.name_tv).setText("李小明");
        // The right title view confirms the name and finishes NameActivity.
        name.findViewById(R.id.rightTv).performClick(); // 完成
        assertTrue(name.isFinishing());
        // Pausing and resuming the form replays the return from NameActivity. The assertions after
        // it also show that the school and grade picks survive that resume.
        fill.pause().resume();
        assertEquals("李小明", screen.<TextView>findViewById(R.id.name_edt).getText().toString());
        // back from the name, the picks made before stay
        assertEquals("阳光中学", screen.<EditText>findViewById(R.id.school_edt).getText().toString());
        assertEquals("八年级", screen.<EditText>findViewById(R.id.grade_edt).getText().toString());
        screen.findViewById(R.id.btn_fill).performClick();
        Intent[] next = new Intent[1];
        // Saving is asynchronous, so the next started intent appears only after the server has
        // answered.
        Robo.waitUntil("the save", () -> (next[0] = Robo.nextStarted(screen)) != null);
        assertEquals(BindPhoneActivity.class.getName(), next[0].getComponent().getClassName());
        // The form finishes as it hands over to binding, so Back does not return to it.
        assertTrue(screen.isFinishing());
        JsonObject user = Robo.api("get_user", "access_token", auth[0], "open_id", auth[1])
                .getAsJsonObject("data").getAsJsonObject("info");
        assertEquals("李小明", user.get("name").getAsString());
        assertEquals("八年级", user.get("grade").getAsString());
        assertEquals("阳光中学", user.get("school").getAsString());
        fill.destroy(); // as the finished form is: the typed name is not kept for the next form
    }

    @Test
    public void missingFieldIsRefusedAndAUserWithAPhoneGoesToTheMainScreen() {
        String[] auth = Robo.signIn("t6-fill-phone");
        // This user gets a name only, then a phone bound directly through send_code and
        // verify_code, so the form sees a user who already has a phone.
        Robo.api("upload_user_info", "access_token", auth[0], "open_id", auth[1], "name", "王芳");
        Robo.api("send_code", "access_token", auth[0], "open_id", auth[1], "phone_num", "13900000601");
        Robo.api("verify_code", "access_token", auth[0], "open_id", auth[1], "phone", "13900000601",
                "code", StubServersProcess.smsCode("13900000601"));
        Robo.cacheUser(auth);
        // A grade is picked but the school is left empty, to reach the completeness check.
        FillInfoActivity screen = open(0).get();
        pickGrade(screen, "一年级");
        screen.findViewById(R.id.btn_fill).performClick(); // no school yet
        assertEquals("请补充完用户信息", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // "其他" is the last entry in the list, which pickSchool asserts; picking it completes the
        // form.
        pickSchool(screen, "其他");
        screen.findViewById(R.id.btn_fill).performClick();
        Intent[] next = new Intent[1];
        Robo.waitUntil("the save", () -> (next[0] = Robo.nextStarted(screen)) != null);
        // With a phone already bound, the type 0 form skips binding and opens MainActivity.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void profileTabFormShowsABackArrowAndClosesOnlyAfterSaving() {
        // signInComplete gives a user with name, grade and phone, so the form opens with its
        // fields filled.
        String[] auth = Robo.signInComplete("t6-fill-tab", "赵强", "七年级", "13900000602");
        Robo.cacheUser(auth);
        FillInfoActivity screen = open(1).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftImg).getVisibility());
        assertEquals("赵强", screen.<TextView>findViewById(R.id.name_edt).getText().toString());
        pickGrade(screen, "九年级");
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_fill).performClick();
        // Type 1 finishes on success instead of starting another screen, so the test waits on
        // isFinishing and expects nextStarted to return null.
        Robo.waitUntil("the save", screen::isFinishing);
        assertNull(Robo.nextStarted(screen));
        assertEquals("九年级", Robo.api("get_user", "access_token", auth[0], "open_id", auth[1])
                .getAsJsonObject("data").getAsJsonObject("info").get("grade").getAsString());
    }

    private static ActivityController<FillInfoActivity> open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillInfoActivity.class).putExtra("type", type);
        ActivityController<FillInfoActivity> fill = Robolectric.buildActivity(FillInfoActivity.class, intent).setup();
        // Waiting until the school field is enabled makes sure the picker has entries before
        // pickSchool clicks it.
        Robo.waitUntil("the school list", fill.get().findViewById(R.id.school_edt)::isEnabled);
        return fill;
    }

    /** Opens the school picker, checks "其他" is the last choice, taps the school and 确定. */
    private static void pickSchool(FillInfoActivity screen, String school) {
        screen.findViewById(R.id.school_edt).performClick();
        List<TextView> views = new ArrayList<>();
        // collect walks the dialog window depth-first, so the last TextView found is the last
        // entry of the list.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        assertEquals("其他", views.get(views.size() - 1).getText().toString());
        // Every view whose text matches is clicked. The school is clicked in one loop and 确定 in a
        // second loop, so the confirm always comes after the choice.
        for (TextView view : views) {
            if (view.getText().toString().equals(school)) {
                view.performClick();
            }
        }
        for (TextView view : views) {
            if (view.getText().toString().equals("确定")) {
                view.performClick();
            }
        }
        assertEquals(school, screen.<EditText>findViewById(R.id.school_edt).getText().toString());
    }

    private static void pickGrade(FillInfoActivity screen, String grade) {
        screen.findViewById(R.id.grade_edt).performClick();
        // The grade list is a PopupWindow, and Robolectric's shadow of the application records the
        // latest one shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        List<TextView> views = new ArrayList<>();
        collect(popup.getContentView(), views);
        for (TextView view : views) {
            if (view.getText().toString().equals(grade)) {
                view.performClick();
            }
        }
        // Choosing a grade closes the popup by itself, with no confirm step.
        assertFalse(popup.isShowing());
        assertEquals(grade, screen.<EditText>findViewById(R.id.grade_edt).getText().toString());
    }

    /**
     * Depth-first walk that adds a view before its children. A TextView that is also a ViewGroup
     * would be both added and descended into.
     */
    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
