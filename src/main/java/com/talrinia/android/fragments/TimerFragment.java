/*
 * Shows a countdown to a fixed target instant and, once that instant has passed, a results screen
 * with a medal list and nine sport buttons. onCreateView inflates the layout, computes the
 * milliseconds left and starts a once-a-second timer. It then picks the countdown or results
 * layout through counterActive or counterFinish. On each tick the inner timer recomputes the
 * remaining time from the wall clock, writes it into the day, hour, minute and second fields, and
 * switches to the results layout when it reaches zero. onDestroyView cancels the timer, and update
 * refreshes the list, so both need onCreateView to have run first.
 */
package com.talrinia.android.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrinia.android.R;
import com.talrinia.android.TableActivity;
import com.talrinia.android.WebViewActivity;
import com.talrinia.android.adapter.TableListAdapter;
import com.talrinia.android.utils.Utils;

import java.util.Date;

public class TimerFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Target instant as month/day/year and 24-hour time with no zone, parsed in onCreateView.
     */
    private static final String targetDate = "07/26/2015 20:00:00";
    private static long elapsedTime = 0;
    /**
     * Intent extra key for the screen title, used for both the WebViewActivity and TableActivity
     * intents started here.
     */
    public static final String EXTRA_TITLE = "title";
    private Context context;
    private View view;
    private long timeElapsed;
    private GridView gridTABLE;
    private ListView tableListView;
    private TableListAdapter adapter;
    private ImageView img_sequence;
    /**
     * Coloured strips, one per sport; each is tinted while its button is pressed and reset to
     * white on release.
     */
    private View line_athletics,line_basketball,line_cycling,line_swimming,line_tennis,line_gymnastics,line_volleyball,line_handball,line_judo;
    private ImageButton b_athletics,b_basketball,b_cycling,b_swimming,b_tennis,b_gymnastics,b_volleyball,b_handball,b_judo;


    /**
     * Replaced on every onCreateView and cancelled in onDestroyView, so at most one timer is tied
     * to the current view.
     */
    private MalibuCountDownTimer countDownTimer;
    /**
     * Despite the name, this holds the target's epoch milliseconds, not the moment counting began.
     */
    long startTime;
    /**
     * Milliseconds from now to the target; negative once it has passed. onCreateView and each
     * timer tick overwrite it.
     */
    long timeToDate;

    private boolean timerHasStarted = false;
    /**
     * Tick period in milliseconds, so the display refreshes once a second.
     */
    private final long interval = 1 * 1000;

    /**
     * Takes whole seconds left and writes the first four entries returned by
     * Utils.getValuesFromTime into the days, hours, minutes and seconds text views, in that order.
     */
    private void updateTime(long timeElapsed) {
        int[] values = Utils.getValuesFromTime(timeElapsed);
        ((TextView) view.findViewById(R.id.days)).setText(values[0] + "");
        ((TextView) view.findViewById(R.id.hours)).setText(values[1] + "");
        ((TextView) view.findViewById(R.id.min)).setText(values[2] + "");
        ((TextView) view.findViewById(R.id.sec)).setText(values[3] + "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every later findViewById in this class searches this inflated view, so it must be
        // assigned before the helpers below run.
        view = inflater.inflate(R.layout.event_fragment_layout, container, false);
        // The view has not been laid out yet, so this logs a height of 0.
        Log.v("GRID VIEW", String.valueOf(view.getHeight()));
        // The string carries no zone, so the deprecated Date(String) parser reads it in the
        // device's local time zone.
        Date date = new Date(targetDate);
        // Getting the time in milliseconds from when the timer should count down to, minus when it started;
        startTime = date.getTime();
        long SysTime = System.currentTimeMillis();

        // For example, if the target is 90,061,000 ms ahead, the first tick shows 90,061 seconds'
        // worth of days, hours, minutes and seconds.
        timeToDate = startTime - SysTime;
        Log.i("DARCHA", "DARCHA" + Long.toString(timeToDate));

            // The timer's length is the value passed as startTime, the target's epoch
            // milliseconds, so its own end lies far beyond the target; onTick stops it at the
            // target. The display never uses millisUntilFinished; onTick recomputes the remaining
            // time from the wall clock.
            countDownTimer = new MalibuCountDownTimer(startTime, interval);
        countDownTimer.start();
        timerHasStarted = true;
        // The row count 10 is passed again by update, so both calls build the same-sized table.
        adapter = new TableListAdapter(getActivity(), 10);
        tableListView = (ListView) view.findViewById(R.id.table_list);
        tableListView.setAdapter(adapter);
        ((ListView)view.findViewById(R.id.table_list)).setOnItemClickListener(this);
        ((TextView) view.findViewById(R.id.liveScoreHeader)).setVisibility(View.GONE);

            // When the target is already past, the timer started above still delivers one tick.
            // That tick writes a zero or negative count into the hidden fields and calls
            // counterFinish again.
            if (timeToDate <= 0) {
                counterFinish();
            } else {
                counterActive();
                // The countdown animation runs on counter_downimages; counterFinish later points
                // img_sequence at a different view with its own animation.
                img_sequence = (ImageView) view.findViewById(R.id.counter_downimages);
                img_sequence.setBackgroundResource(R.drawable.countdown_sequence);
                AnimationDrawable header_animation = (AnimationDrawable) img_sequence.getBackground();
                header_animation.start();
            }


        line_cycling = view.findViewById(R.id.line_cycling);
        line_tennis = view.findViewById(R.id.line_tennis);
        line_gymnastics = view.findViewById(R.id.line_gymnastics);
        line_handball = view.findViewById(R.id.line_handball);
        line_athletics = view.findViewById(R.id.line_athletics);
        line_swimming = view.findViewById(R.id.line_swimming);
        line_basketball = view.findViewById(R.id.line_basketball);
        line_volleyball = view.findViewById(R.id.line_volleyball);
        line_judo = view.findViewById(R.id.line_judo);

        // Each of the nine sport buttons below follows this pattern: press tints the strip and
        // swaps to the pressed icon, and release restores both and opens that sport's page.
        b_cycling  = (ImageButton) view.findViewById(R.id.button_cycling);
        b_cycling.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Only DOWN and UP are handled. A cancelled gesture matches neither branch, so the
                // strip and icon keep their pressed look.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_cycling.setBackgroundResource(R.color.cycling);
                    b_cycling.setImageResource(R.drawable.icon_cycling_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_cycling.setBackgroundResource(R.color.white);
                    b_cycling.setImageResource(R.drawable.icon_cycling);
                    // toUpperCase uses the default locale, so the title's casing follows the
                    // device language.
                    String title = getActivity().getResources().getString(R.string.sportname_cycling).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/cycling.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    // The page address goes under the key "undefined" and the literal "livescores"
                    // under "undefined_type"; WebViewActivity must read these same keys.
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                // Returning false lets the button's own touch handling run too. A clickable
                // ImageButton then keeps receiving the gesture, so the UP event still arrives.
                return false;
            }
        });

        // Tennis: same handling as cycling with its own colour, icons, name and page.
        b_tennis  = (ImageButton) view.findViewById(R.id.button_tennis);
        b_tennis.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_tennis.setBackgroundResource(R.color.tennis);
                    b_tennis.setImageResource(R.drawable.icon_tennis_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_tennis.setBackgroundResource(R.color.white);
                    b_tennis.setImageResource(R.drawable.icon_tennis);
                    String title = getActivity().getResources().getString(R.string.sportname_tennis).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/tennis.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Gymnastics: same handling as cycling with its own colour, icons, name and page.
        b_gymnastics  = (ImageButton) view.findViewById(R.id.button_gymnastics);
        b_gymnastics.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_gymnastics.setBackgroundResource(R.color.gymnastics);
                    b_gymnastics.setImageResource(R.drawable.icon_gymnastics_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_gymnastics.setBackgroundResource(R.color.white);
                    b_gymnastics.setImageResource(R.drawable.icon_gymnastics);
                    String title = getActivity().getResources().getString(R.string.sportname_gymnastics).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/gymnastics.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Handball: same handling as cycling with its own colour, icons, name and page.
        b_handball  = (ImageButton) view.findViewById(R.id.button_handball);
        b_handball.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_handball.setBackgroundResource(R.color.handball);
                    b_handball.setImageResource(R.drawable.icon_handball_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_handball.setBackgroundResource(R.color.white);
                    b_handball.setImageResource(R.drawable.icon_handball);
                    String title = getActivity().getResources().getString(R.string.sportname_handball).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/handball.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Athletics: same handling as cycling with its own colour, icons, name and page.
        b_athletics  = (ImageButton) view.findViewById(R.id.button_athletics);
        b_athletics.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_athletics.setBackgroundResource(R.color.athletics);
                    b_athletics.setImageResource(R.drawable.icon_athletics_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_athletics.setBackgroundResource(R.color.white);
                    b_athletics.setImageResource(R.drawable.icon_athletics);
                    String title = getActivity().getResources().getString(R.string.sportname_athletics).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/athletics.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Swimming: same handling as cycling with its own colour, icons, name and page.
        b_swimming  = (ImageButton) view.findViewById(R.id.button_swimming);
        b_swimming.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_swimming.setBackgroundResource(R.color.swimming);
                    b_swimming.setImageResource(R.drawable.icon_swimming_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_swimming.setBackgroundResource(R.color.white);
                    b_swimming.setImageResource(R.drawable.icon_swimming);
                    String title = getActivity().getResources().getString(R.string.sportname_swimming).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/swimming.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Basketball: same handling as cycling with its own colour, icons, name and page.
        b_basketball  = (ImageButton) view.findViewById(R.id.button_basketball);
        b_basketball.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_basketball.setBackgroundResource(R.color.basketball);
                    b_basketball.setImageResource(R.drawable.icon_basketball_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_basketball.setBackgroundResource(R.color.white);
                    b_basketball.setImageResource(R.drawable.icon_basketball);
                    String title = getActivity().getResources().getString(R.string.sportname_basketball).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/basketball.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Volleyball: same handling as cycling with its own colour, icons, name and page.
        b_volleyball  = (ImageButton) view.findViewById(R.id.button_volleyball);
        b_volleyball.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_volleyball.setBackgroundResource(R.color.volleyball);
                    b_volleyball.setImageResource(R.drawable.icon_volleyball_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_volleyball.setBackgroundResource(R.color.white);
                    b_volleyball.setImageResource(R.drawable.icon_volleyball);
                    String title = getActivity().getResources().getString(R.string.sportname_volleyball).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/volleyball.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });

        // Judo, the last of the nine: same handling as cycling with its own colour, icons, name
        // and page.
        b_judo  = (ImageButton) view.findViewById(R.id.button_judo);
        b_judo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.playSoundEffect(SoundEffectConstants.CLICK);
                    line_judo.setBackgroundResource(R.color.judo);
                    b_judo.setImageResource(R.drawable.icon_judo_down);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    line_judo.setBackgroundResource(R.color.white);
                    b_judo.setImageResource(R.drawable.icon_judo);
                    String title = getActivity().getResources().getString(R.string.sportname_judo).toUpperCase();
                    String url ="http://api.youthgames.example/mobileapp/livescore/judo.html";

                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra(EXTRA_TITLE, title);
                    intent.putExtra("undefined", url);
                    intent.putExtra("undefined_type", "livescores");
                    startActivity(intent);

                }
                return false;
            }
        });



        return view;
    }

    /**
     * Exact mirror of counterActive: each of the eight views counterActive shows is hidden here,
     * and each one it hides is shown.
     */
    private void counterFinish(){
        ((ImageView) view.findViewById(R.id.mascot_pic)).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.counter_downimages)).setVisibility(View.GONE);
        ((LinearLayout) view.findViewById(R.id.ll_timer)).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.sponsors_logos)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.img_sequence)).setVisibility(View.VISIBLE);
        ((LinearLayout)view.findViewById(R.id.parent_list)).setVisibility(View.VISIBLE);
        ((LinearLayout)view.findViewById(R.id.live_buttons)).setVisibility(View.VISIBLE);
        ((TextView)view.findViewById(R.id.liveScoreHeader)).setVisibility(View.VISIBLE);
        // Repoints img_sequence from the countdown image to the header image and starts the header
        // animation. Because this can run twice, the animation may be set and started again.
        img_sequence = (ImageView) view.findViewById(R.id.img_sequence);
        img_sequence.setBackgroundResource(R.drawable.header_sequence_images);
        AnimationDrawable header_animation = (AnimationDrawable) img_sequence.getBackground();
        header_animation.start();

    }

    /**
     * Countdown layout: mascot, countdown animation and timer digits visible; logos, header
     * animation, list, sport buttons and header hidden.
     */
    private void counterActive(){
        ((ImageView) view.findViewById(R.id.mascot_pic)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.counter_downimages)).setVisibility(View.VISIBLE);
        ((LinearLayout) view.findViewById(R.id.ll_timer)).setVisibility(View.VISIBLE);
        ((ImageView) view.findViewById(R.id.sponsors_logos)).setVisibility(View.GONE);
        ((ImageView) view.findViewById(R.id.img_sequence)).setVisibility(View.GONE);
        ((LinearLayout)view.findViewById(R.id.parent_list)).setVisibility(View.GONE);
        ((LinearLayout)view.findViewById(R.id.live_buttons)).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.liveScoreHeader)).setVisibility(View.GONE);
    }

    /**
     * Every row opens the same medal table; position and id are ignored, and parent_id is sent as
     * a long 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent tableIntent = new Intent(getActivity(), TableActivity.class);
        tableIntent.putExtra(EXTRA_TITLE, getString(R.string.side_medals));
        tableIntent.putExtra("parent_id", (long)0);
        startActivity(tableIntent);
    }

    /**
     * Calls the adapter built in onCreateView, so calling it before the view exists throws a
     * NullPointerException.
     */
    public void update() {
        adapter.notifyTableAdapter(10);
    }

    @Override
    public void onDestroyView() {
        // The timer ticks into this view, so it stops with it; onCreateView starts a new one.
        countDownTimer.cancel();
        // The timer is cancelled first so no tick reaches this view after it is torn down.
        super.onDestroyView();
    }

    /**
     * An inner, non-static class, so its ticks read startTime, write the shared timeToDate, and
     * call updateTime and counterFinish on the owning fragment.
     */
    public class MalibuCountDownTimer extends CountDownTimer {

        /**
         * The startTime parameter shadows the outer field and is used only as the timer's length.
         */
        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);

        }

        @Override
        public void onFinish() {
            // Also called by the framework if the timer's full length runs out; cancel makes sure
            // no further ticks arrive.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            long SysTime = System.currentTimeMillis();
            // Recomputed from the clock rather than taken from millisUntilFinished, so a delayed
            // tick still shows the correct remaining time.
            timeToDate=startTime - SysTime;

            // Integer division truncates toward zero: 1,500 ms left shows as 1 second, and -300 ms
            // shows as 0.
            updateTime(timeToDate / 1000);
            if (timeToDate <= 0) {
                // onFinish cancels the timer, so this is the last tick and counterFinish runs once.
                this.onFinish();
                counterFinish();
            }
        }
    }



}
