/*
 * Builds a fixed screen in code for the click tests: a button with id button1 and text "Buy now",
 * above a two-row list of "first" and "second", in a vertical LinearLayout.
 */
package com.solnolor.analytics.android.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

/** The example app's screen, built in code: a button and a list. */
public class ExampleActivity extends Activity {
    /**
     * Public so that tests can tap these views and attach listeners to them directly.
     */
    public Button button;
    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        button = new Button(this);
        // A framework id, so click records can name the button "button1" without needing app
        // resources.
        button.setId(android.R.id.button1);
        button.setText("Buy now");
        list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new String[]{"first", "second"}));
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(button);
        layout.addView(list);
        setContentView(layout);
    }
}
