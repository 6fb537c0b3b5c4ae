/*
 * Robolectric test that follows a VIP pick from the setup screen through VIPListActivity and back
 * again. The list's result fills the setup fields and the caller image, and the picked row's
 * position is then carried in the broadcast that schedules the call.
 */
package com.telvato.fakecall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VIPListActivityTest {

    @Test
    public void pickedVipFillsTheSetupScreenAndItsPositionTravelsWithTheCall() {
        PrankCallActivity setup = PrankCallActivityTest.openSetupScreen();
        setup.findViewById(R.id.selectVip).performClick();
        ShadowActivity.IntentForResult started = shadowOf(setup).getNextStartedActivityForResult();
        // The VIP list is opened for a result with request code 3, and it is built from that same
        // intent.
        assertEquals(3, started.requestCode);
        VIPListActivity vipList = Robolectric.buildActivity(VIPListActivity.class, started.intent).setup().get();

        ListView rows = vipList.findViewById(R.id.simpleListView);
        // The list has three rows, and index 1 is the second VIP.
        assertEquals(3, rows.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a new row, so the row's views show
        // this item's data.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("Amitabh Bachchan", row.<TextView>findViewById(R.id.vipName).getText().toString());
        assertEquals("+910000000002", row.<TextView>findViewById(R.id.vipPhno).getText().toString());
        assertEquals(R.drawable.amitabhbachchan,
                shadowOf(row.<ImageView>findViewById(R.id.vipImg).getDrawable()).getCreatedFromResId());

        // Tapping row 1 finishes the list with RESULT_OK, and the next lines pass its result
        // intent back to the setup screen.
        rows.performItemClick(row, 1, 1);
        assertTrue(vipList.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vipList).getResultCode());
        shadowOf(setup).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(vipList).getResultIntent());

        // The setup fields now hold the VIP's name and number, and the caller image shows the
        // VIP's drawable.
        String name = setup.<EditText>findViewById(R.id.name).getText().toString();
        String number = setup.<EditText>findViewById(R.id.phoneNo).getText().toString();
        assertEquals("Amitabh Bachchan", name);
        assertEquals("+910000000002", number);
        assertEquals(R.drawable.amitabhbachchan,
                shadowOf(setup.<ImageView>findViewById(R.id.callerImg).getDrawable()).getCreatedFromResId());
        // Index 0 is the only alarm on this screen; its broadcast carries position 1, the row that
        // was tapped.
        assertEquals(1, shadowOf(PrankCallActivityTest.makeACall(setup, name, number, "1").get(0).operation)
                .getSavedIntent().getIntExtra("position", -1));
    }
}
