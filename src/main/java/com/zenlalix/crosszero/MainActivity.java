/*
 * Shows the launcher screen, publishes its theme switch in a static field for the board to read,
 * and opens the single_player board when the single-player button is pressed.
 */
package com.zenlalix.crosszero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Switch;

public class MainActivity extends AppCompatActivity {

    // El tablero lee este interruptor para elegir el tema oscuro
    static Switch theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Reassigned on every onCreate, so the field holds the switch of the most recently created
        // screen.
        theme = findViewById(R.id.theme);

        findViewById(R.id.single_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, single_player.class));
            }
        });
    }
}
