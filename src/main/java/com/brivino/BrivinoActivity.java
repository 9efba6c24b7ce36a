/*
 * Shows the support screen: it applies the support theme, makes the toolbar's back arrow act as
 * Back, and routes the chat menu item to a chat or ticket screen. It places the FAQ sections
 * fragment in the container on the first creation only.
 */
package com.brivino;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class BrivinoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView, so the layout is inflated
        // with the support theme.
        setTheme(R.style.Theme_Support);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_layout);
        Toolbar toolBar = findViewById(R.id.toolBar);
        toolBar.setNavigationOnClickListener(view -> onBackPressed());
        toolBar.setOnMenuItemClickListener((item) -> {
            if (item.getItemId() == R.id.chat) {
                // ChatActivity opens when Brivino.getInstance().isHasActiveTicket() returns true;
                // otherwise TicketActivity opens.
                Class activity = Brivino.getInstance().isHasActiveTicket() ? ChatActivity.class : TicketActivity.class;
                this.startActivity(new Intent(this, activity));
            }
            return true;
        });
        FAQSectionsFragment sectionsFragment = new FAQSectionsFragment();
        FragmentManager fragmentmanager = getSupportFragmentManager();
        FragmentTransaction fragmenttransaction = fragmentmanager.beginTransaction();
        // After recreation, the fragment manager restores the fragment it already had, so adding
        // it again would stack a second copy. commit still runs; an empty transaction does
        // nothing.
        if (savedInstanceState == null) {
            fragmenttransaction.add(R.id.fragment_container_view, sectionsFragment);
        }
        fragmenttransaction.commit();
    }
}
