/*
 * Opens TermsOfUseActivity with no login, waits for the terms to arrive from the server, and
 * checks that they show as plain text without HTML tags and that back closes the screen.
 */
package com.ixtavia.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixtavia.AppTestBase;
import com.ixtavia.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TermsOfUseActivityTest extends AppTestBase {

    @Test
    public void showsTheTermsFromTheServerAsText() {
        TermsOfUseActivity screen = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
        TextView terms = screen.findViewById(R.id.tvTermsOfUse);
        assertEquals(screen.getString(R.string.terms_use), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());

        // The terms arrive through an asynchronous call, so the view stays empty until the main
        // looper runs the answer.
        await("the terms", () -> terms.getText().length() > 0);
        String text = terms.getText().toString();
        assertTrue(text, text.contains("These terms apply to everyone who books or gives rides through this app."));
        // The server sends HTML, so no leftover tag proves that the markup was rendered rather
        // than shown raw.
        assertFalse(text, text.contains("<p>"));
        screen.findViewById(R.id.rlBack).performClick();
        assertTrue(screen.isFinishing());
    }
}
