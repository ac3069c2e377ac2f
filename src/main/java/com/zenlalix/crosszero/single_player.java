/*
 * Runs a single-player noughts and crosses screen in which the user places crosses and the device
 * answers each one with a zero on a randomly chosen empty cell. A tap goes through GameBoardClick
 * to PlayGame, which marks the cross and calls Autoplay to pick the reply. Autoplay then re-enters
 * PlayGame, which draws the zero after a short delay through the shared handler. CheckWinner tests
 * both cell lists, awards a point, shows the replay overlay and clears the board through
 * resetGame, which also drops any queued zero. A banner, an interstitial shown on full reset and a
 * rewarded video worth ten points are loaded as well.
 */
package com.zenlalix.crosszero;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements RewardedVideoAdListener so the rewarded video's load and completion callbacks arrive
 * here; only rewardedVideoAd registers this activity as its listener.
 */
public class single_player extends AppCompatActivity implements RewardedVideoAdListener {

    private InterstitialAd interstitialAd;
    private AdView adView;
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Carries the device's delayed zero moves; resetGame removes everything posted to it, so a
     * move queued for a finished board never lands on the new one.
     */
    final Handler handler = new Handler();

    // 1 - cross , 2 - zero
    int activePlayer = 1;
    /**
     * Cell numbers claimed by the cross, counted 1 to 9 row by row from the top left, so 5 is the
     * centre; CheckWinner reads them for the eight lines and Autoplay treats a number in neither
     * list as empty.
     */
    ArrayList<Integer> player1 = new ArrayList<>();
    /**
     * Cell numbers claimed by the device's zeros, added only when the delayed move runs, not when
     * Autoplay chooses it.
     */
    ArrayList<Integer> player2 = new ArrayList<>();
    Button reset, reset_img, replay, adButton, home;
    /**
     * 1 while moves are accepted; after a win CheckWinner leaves it at 0, so PlayGame ignores taps
     * until replay or a reset calls resetGame.
     */
    int gameState;
    LinearLayout bg, l1, l2, l3;
    RelativeLayout rel1, relplay, adLayout;
    private TextView textViewPlayer1;
    private TextView textViewPlayer2;
    /**
     * Raised by one per user win and by ten per completed rewarded video; both full reset controls
     * set it back to zero.
     */
    private int player1Points;  // obtener la puntuacion de jugador 1
    /**
     * Raised by one per device win; a draw changes neither score.
     */
    private int player2Points;  // obtener la puntuacion para el jugador 2

    /**
     * iv1 to iv9 hold the same views as im11 to im33 in row order, looked up again from the same
     * IDs.
     */
    ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9;
    ImageView im11, im12, im13, im21, im22, im23, im31, im32, im33;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_player);

        im11 = findViewById(R.id.im_11);
        im12 = findViewById(R.id.im_12);
        im13 = findViewById(R.id.im_13);
        im21 = findViewById(R.id.im_21);
        im22 = findViewById(R.id.im_22);
        im23 = findViewById(R.id.im_23);
        im31 = findViewById(R.id.im_31);
        im32 = findViewById(R.id.im_32);
        im33 = findViewById(R.id.im_33);
        bg = findViewById(R.id.bg);
        reset = findViewById(R.id.button_reset);
        reset_img = findViewById(R.id.reset);
        home = findViewById(R.id.home);
        relplay = findViewById(R.id.relplay);
        adLayout = findViewById(R.id.ad_layout);
        replay = findViewById(R.id.play_again);
        adButton = findViewById(R.id.ad_button);

        //cambia la seleccion de tema en el tablero de juego

        if(MainActivity.theme.isChecked()){

            // With MainActivity.theme checked, the cells, reset button, replay overlay and
            // background take the dark colours; PlayGame checks the same switch to choose the dark
            // cross and zero images.
            im11.setBackgroundResource(R.color.colourGrey);
            im12.setBackgroundResource(R.color.colourGrey);
            im13.setBackgroundResource(R.color.colourGrey);
            im21.setBackgroundResource(R.color.colourGrey);
            im22.setBackgroundResource(R.color.colourGrey);
            im23.setBackgroundResource(R.color.colourGrey);
            im31.setBackgroundResource(R.color.colourGrey);
            im32.setBackgroundResource(R.color.colourGrey);
            im33.setBackgroundResource(R.color.colourGrey);
            reset.setBackgroundResource(R.drawable.round_grey);
            relplay.setBackgroundResource(R.color.colourBlack);
            bg.setBackgroundResource(R.color.colourBlack);
        }

        //anuncios de facebook
        AudienceNetworkAds.initialize(this);
        // The Audience Network SDK is initialised just before this, then the banner is built in
        // code and inserted into banner_container before it loads.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID" , AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

        // Loaded now so a reset can show it at once; a reset that finds it not yet loaded only
        // requests another load.
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.loadAd();

        // Registering this activity as the listener lets onAdLoaded reveal the ad layout once the
        // video is ready.
        rewardedVideoAd = new RewardedVideoAd(this, "YOUR_REWARDED_VIDEO_PLACEMENT_ID");
        rewardedVideoAd.loadAd();
        rewardedVideoAd.setAdListener(this);

        // The reset image and the reset button do the same full reset: board and both scores
        // cleared, replay overlay hidden, then the interstitial shown if loaded or requested
        // otherwise.
        reset_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGame();
                player1Points = 0;
                player2Points = 0;
                updatePointsText();
                relplay.setVisibility(View.GONE);
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                else
                {
                    interstitialAd.loadAd();
                }
            }

        });

        //boton casa
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this activity, so the screen beneath it in the back stack returns.
                finish();
            }
        });


        textViewPlayer1 = findViewById(R.id.text_view_p1);
        textViewPlayer2 = findViewById(R.id.text_view_p2);

        l1 = findViewById(R.id.l1);
        l2 = findViewById(R.id.l2);
        l3 = findViewById(R.id.l3);

        iv1 = findViewById(R.id.im_11);
        iv2 = findViewById(R.id.im_12);
        iv3 = findViewById(R.id.im_13);
        iv4 = findViewById(R.id.im_21);
        iv5 = findViewById(R.id.im_22);
        iv6 = findViewById(R.id.im_23);
        iv7 = findViewById(R.id.im_31);
        iv8 = findViewById(R.id.im_32);
        iv9 = findViewById(R.id.im_33);

        // Animates each cell's alpha to fully opaque over one second as the screen opens.
        iv1.animate().alpha(1f).setDuration(1000);
        iv2.animate().alpha(1f).setDuration(1000);
        iv3.animate().alpha(1f).setDuration(1000);
        iv4.animate().alpha(1f).setDuration(1000);
        iv5.animate().alpha(1f).setDuration(1000);
        iv6.animate().alpha(1f).setDuration(1000);
        iv7.animate().alpha(1f).setDuration(1000);
        iv8.animate().alpha(1f).setDuration(1000);
        iv9.animate().alpha(1f).setDuration(1000);

        // A tap clears scores as well as the board; the long press below clears only the board.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetGame();
                player1Points = 0;
                player2Points = 0;
                updatePointsText();
                relplay.setVisibility(View.GONE);
                if(interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
                else
                {
                    interstitialAd.loadAd();
                }
            }
        });

        // Long press clears the board but keeps the scores. Returning true keeps the normal click
        // from running as well.
        reset.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                resetGame();
                return true;
            }
        });

        // Shows the rewarded video when loaded; otherwise only requests a load, so another tap is
        // needed once it arrives.
        adButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                }
                else
                {
                    rewardedVideoAd.loadAd();
                }
            }
        });

        // Replay from the overlay clears the board and sets gameState back to 1 but keeps both
        // scores.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relplay.setVisibility(View.GONE);
                resetGame();
            }
        });

        // Until this runs gameState holds its default of 0, which PlayGame treats as no game in
        // progress.
        gameState = 1;

    }

    /**
     * Receives a tapped cell view and maps its ID to a cell number 1 to 9 in row order; an ID
     * outside the nine cells leaves 0.
     */
    public void GameBoardClick (View view){

        ImageView img = (ImageView) view;


        int TappedImage = 0;

        switch (img.getId()){
            case R.id.im_11:
                TappedImage = 1;
                break;
            case R.id.im_12:
                TappedImage = 2;
                break;
            case R.id.im_13:
                TappedImage = 3;
                break;
            case R.id.im_21:
                TappedImage = 4;
                break;
            case R.id.im_22:
                TappedImage = 5;
                break;
            case R.id.im_23:
                TappedImage = 6;
                break;
            case R.id.im_31:
                TappedImage = 7;
                break;
            case R.id.im_32:
                TappedImage = 8;
                break;
            case R.id.im_33:
                TappedImage = 9;
                break;

        }

        // A tap while the device's zero is still queued is ignored, so it cannot become a zero.
        if (activePlayer == 1) {
            PlayGame(TappedImage, img);
        }



    }

    /**
     * Places one mark for the side activePlayer names: a cross at once, followed by the device's
     * reply, or a zero after 150 ms. Autoplay calls back into this method for the device, so one
     * user tap runs it twice, the second call nested inside the first.
     */
    private void PlayGame(final int TappedImage, final ImageView img) {

        // CheckWinner sets gameState to 0 once a game is won; resetGame sets it back to 1.
        if (gameState == 1) {

            // Disabling the tapped cell is what stops it being claimed twice; the cell lists
            // themselves accept duplicates. It comes first, so a game that ends on this move is
            // reset after it and the fresh board has every cell enabled.
            img.setEnabled(false);

            if (activePlayer == 1) {

                if(MainActivity.theme.isChecked()) {

                    img.setImageResource(R.drawable.dark_cross);
                }
                else {
                    img.setImageResource(R.drawable.cross);
                }

                // Recorded before Autoplay runs, so the cross's cell is no longer counted as empty
                // when the device picks.
                player1.add(TappedImage);
                // Switched before Autoplay so the nested PlayGame call takes the zero branch.
                activePlayer = 2;
                // The device's reply is queued before the cross's own CheckWinner; if the cross
                // has won, the reset that follows drops the queued zero. CheckWinner checks
                // player 1's lines last, so a user line still decides the winner.
                Autoplay();
                // Each sound gets its own MediaPlayer, released by its completion listener when
                // playback ends.
                MediaPlayer mp = MediaPlayer.create(this, R.raw.sp2);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

                CheckWinner();

            } else if (activePlayer == 2) {
                // The zero is drawn after 150 ms and activePlayer stays 2 until then, so
                // GameBoardClick ignores taps on the board during that window.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if(MainActivity.theme.isChecked()) {

                            img.setImageResource(R.drawable.dark_zero);
                        }
                        else {
                            img.setImageResource(R.drawable.zero);
                        }

                        // The zero's cell joins player2 only here, after the delay, so this
                        // CheckWinner is the one that can declare the device the winner.
                        player2.add(TappedImage);
                        // Handing the turn back here is what reopens the board to taps.
                        activePlayer = 1;
                        MediaPlayer mp = MediaPlayer.create(single_player.this, R.raw.sp1);
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();

                        CheckWinner();
                    }
                }, 150);

            }

            // Runs for the cross right after the device has queued its move, and again for the
            // zero branch as it queues that move; the runnable checks the placed zero itself.
            CheckWinner();

        }
    }

    /**
     * Chooses the device's move uniformly at random among cells in neither list. With the board
     * full, which happens after the user's fifth cross, it reports a draw unless that cross
     * completed a line.
     */
    private void Autoplay() {

        ArrayList<Integer> emptyCells = new ArrayList<>();

        for (int cellID = 1; cellID <= 9; cellID++) {

            if (!(player1.contains(cellID) || player2.contains(cellID))) {

                emptyCells.add(cellID);

            }
        }

        // Nine cells taken: the last cross may still have won, so CheckWinner runs first and the
        // draw applies only if gameState is still 1.
        if(emptyCells.size() == 0){

            CheckWinner();

            if(gameState == 1){

                Toast.makeText(this,"Draw!", Toast.LENGTH_SHORT).show();
                relplay.setVisibility(View.VISIBLE);
                resetGame();
                MediaPlayer mp = MediaPlayer.create(this, R.raw.win);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();

            }

            // Also runs after a win found just above and returns gameState to 1, whereas a win
            // with cells left ends with gameState at 0.
            resetGame();

        } else {


            Random rand = new Random();

            // Example: with cells 1, 5 and 9 taken, emptyCells is [2, 3, 4, 6, 7, 8]; nextInt(6)
            // gives an index 0 to 5, and index 2 selects cell 4.
            int randIndex = rand.nextInt(emptyCells.size());

            int cellID = emptyCells.get(randIndex);

            // Start value only; emptyCells holds only numbers 1 to 9, so the switch always
            // replaces it.
            ImageView img = (ImageView) findViewById(R.id.im_11);

            switch (cellID) {
                case 1:
                    img = (ImageView) findViewById(R.id.im_11);
                    break;
                case 2:
                    img = (ImageView) findViewById(R.id.im_12);
                    break;
                case 3:
                    img = (ImageView) findViewById(R.id.im_13);
                    break;
                case 4:
                    img = (ImageView) findViewById(R.id.im_21);
                    break;
                case 5:
                    img = (ImageView) findViewById(R.id.im_22);
                    break;
                case 6:
                    img = (ImageView) findViewById(R.id.im_23);
                    break;
                case 7:
                    img = (ImageView) findViewById(R.id.im_31);
                    break;
                case 8:
                    img = (ImageView) findViewById(R.id.im_32);
                    break;
                case 9:
                    img = (ImageView) findViewById(R.id.im_33);
                    break;
            }

            // activePlayer is already 2, so this call queues the zero rather than placing a cross,
            // and it disables the chosen cell at once, before the zero is drawn.
            PlayGame(cellID, img);

        }

    }

    /**
     * Tests every row, column and diagonal for both lists. The device's lines are tested first and
     * the user's last, so if both hold a line the win goes to the user. It acts only while
     * gameState is 1 and then leaves gameState at 0.
     */
    private void CheckWinner() {

        int Winner = 0;

        // Combinacion victoria para el jugador 2
        if (player2.contains(1) && player2.contains(2) && player2.contains(3)) {

            Winner = 2;

        }
        if (player2.contains(4) && player2.contains(5) && player2.contains(6)) {

            Winner = 2;

        }
        if (player2.contains(7) && player2.contains(8) && player2.contains(9)) {

            Winner = 2;

        }
        if (player2.contains(1) && player2.contains(4) && player2.contains(7)) {

            Winner = 2;

        }
        if (player2.contains(2) && player2.contains(5) && player2.contains(8)) {

            Winner = 2;

        }
        if (player2.contains(3) && player2.contains(6) && player2.contains(9)) {

            Winner = 2;

        }
        if (player2.contains(1) && player2.contains(5) && player2.contains(9)) {

            Winner = 2;

        }
        if (player2.contains(3) && player2.contains(5) && player2.contains(7)) {

            Winner = 2;

        }


        // Combinacion victoria para el jugador 1
        if (player1.contains(1) && player1.contains(2) && player1.contains(3)) {

            Winner = 1;

        }
        if (player1.contains(4) && player1.contains(5) && player1.contains(6)) {

            Winner = 1;

        }
        if (player1.contains(7) && player1.contains(8) && player1.contains(9)) {

            Winner = 1;

        }
        if (player1.contains(1) && player1.contains(4) && player1.contains(7)) {

            Winner = 1;

        }
        if (player1.contains(2) && player1.contains(5) && player1.contains(8)) {

            Winner = 1;

        }
        if (player1.contains(3) && player1.contains(6) && player1.contains(9)) {

            Winner = 1;

        }
        if (player1.contains(1) && player1.contains(5) && player1.contains(9)) {

            Winner = 1;

        }
        if (player1.contains(3) && player1.contains(5) && player1.contains(7)) {

            Winner = 1;

        }

        // Acts once per game: the board is cleared inside this block, so the later CheckWinner
        // calls from the same tap find empty lists and no line.
        if (Winner != 0 && gameState == 1) {

            if (Winner == 1) {

                Toast.makeText(this, "You Win!", Toast.LENGTH_SHORT).show();
                relplay.setVisibility(View.VISIBLE);
                // Clearing the board also drops a zero still queued on the handler, so a winning
                // cross is never followed by the device's reply.
                resetGame();
                player1Wins();
                MediaPlayer mp = MediaPlayer.create(this, R.raw.win);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();


            } else if (Winner == 2) {

                Toast.makeText(this, "Mobile win!", Toast.LENGTH_SHORT).show();
                relplay.setVisibility(View.VISIBLE);
                resetGame();
                player2Wins();
                MediaPlayer mp = MediaPlayer.create(this, R.raw.win);
                mp.setOnCompletionListener(MediaPlayer::release);
                mp.start();


            }

            resetGame();
            // Set after resetGame, which would otherwise leave 1; while 0, PlayGame ignores the
            // cleared board until replay or a reset runs resetGame.
            gameState = 0;

        }

    }


    //añadir imagenes vacías y establecer el estado del juego para jugar el juego de nuevo
    void resetGame() {
        // Board state is held in the cell lists and view images; clearing both keeps them in step.
        // Every cell is enabled again here because PlayGame disables each one it marks, and a
        // device zero still queued for the old board is dropped.
        handler.removeCallbacksAndMessages(null);
        gameState = 1;
        activePlayer = 1;
        player1.clear();
        player2.clear();

        ImageView im_11 = (ImageView) findViewById(R.id.im_11);
        // Resource 0 leaves the cell with no image.
        im_11.setImageResource(0);
        im_11.setEnabled(true);

        ImageView im_12 = (ImageView) findViewById(R.id.im_12);
        im_12.setImageResource(0);
        im_12.setEnabled(true);

        ImageView im_13 = (ImageView) findViewById(R.id.im_13);
        im_13.setImageResource(0);
        im_13.setEnabled(true);

        ImageView im_21 = (ImageView) findViewById(R.id.im_21);
        im_21.setImageResource(0);
        im_21.setEnabled(true);

        ImageView im_22 = (ImageView) findViewById(R.id.im_22);
        im_22.setImageResource(0);
        im_22.setEnabled(true);

        ImageView im_23 = (ImageView) findViewById(R.id.im_23);
        im_23.setImageResource(0);
        im_23.setEnabled(true);

        ImageView im_31 = (ImageView) findViewById(R.id.im_31);
        im_31.setImageResource(0);
        im_31.setEnabled(true);

        ImageView im_32 = (ImageView) findViewById(R.id.im_32);
        im_32.setImageResource(0);
        im_32.setEnabled(true);

        ImageView im_33 = (ImageView) findViewById(R.id.im_33);
        im_33.setImageResource(0);
        im_33.setEnabled(true);

        // These are the same views as im_11 to im_33 above, enabled again through the fields.
        iv1.setEnabled(true);
        iv2.setEnabled(true);
        iv3.setEnabled(true);
        iv4.setEnabled(true);
        iv5.setEnabled(true);
        iv6.setEnabled(true);
        iv7.setEnabled(true);
        iv8.setEnabled(true);
        iv9.setEnabled(true);

    }

    //añadir un punto al resultado del jugador 1
    private void player1Wins() {
        // Called from CheckWinner after the board is cleared, so the new score shows alongside the
        // win toast.
        player1Points++;
        updatePointsText();
    }

    //añadir un punto al resultado del jugador 2
    private void player2Wins() {
        player2Points++;
        updatePointsText();
    }

    //actualizar los cambios en textview
    private void updatePointsText() {
        // Both labels are rewritten together as "You: n" and "Mobile: n"; called after every score
        // change, including full resets that set both to 0.
        textViewPlayer1.setText("You: " + player1Points);
        textViewPlayer2.setText("Mobile: " + player2Points);
    }


    @Override
    public void onRewardedVideoClosed() {

    }

    @Override
    public void onRewardedVideoCompleted() {
        // Hides the ad prompt once the video has been watched and credits the user ten points, so
        // a score of 3 becomes 13.
        adLayout.setVisibility(View.GONE);
        player1Points+=10;
        updatePointsText();

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the rewarded video registers this listener, so the ad layout with its button
        // appears when that video is ready to show.
        adLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
