/*
 * Edits the daily tracking window and two switches in the package-named preferences that
 * IntervalReceiver also reads. Saved times load into startHour and related fields and are copied
 * into the new* working values. The time pickers change only those working values, and nothing is
 * stored until Done. Done either forces a whole-day window or checks that the end is after the
 * start. It then commits the four times and, when "isStart" is true, reschedules the daily
 * IntervalReceiver alarm for the next start time. The push toggle saves at once, while the
 * whole-day flag is saved only by Done.
 */
package com.obnerix.mymoblieday;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.antonyt.infiniteviewpager.TypefaceTextView;
import com.taldara.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SettingsActivity extends Activity {

    
    int startHour, startMinute, endHour, endMinute, newStartHour, newStartMinute, newEndHour, newEndMinute;
    Button done, back;
    ToggleButton pushToggle, wholeDayToggle;
    /**
     * For each end of the window, the clock icon, the plain icon and the text each open the same
     * picker.
     */
    ImageView startClock, endClock, start, end;
    SharedPreferences pref;
    /**
     * 24-hour pattern used only by validateTime to turn an hour and minute into comparable Dates.
     */
    String inputFormat = "HH:mm";
    SimpleDateFormat inputParser;
    TypefaceTextView startTextView, endTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        
        pref = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        inputParser = new SimpleDateFormat(inputFormat, Locale.US);

        startTextView = (TypefaceTextView) findViewById(R.id.start_time_textView);
        endTextView = (TypefaceTextView) findViewById(R.id.end_time_textView);
        wholeDayToggle = (ToggleButton) findViewById(R.id.whole_day_toggle);
        pushToggle = (ToggleButton) findViewById(R.id.push_message_toggle);
        done = (Button) findViewById(R.id.done_settings);
        back = (Button) findViewById(R.id.back_settings);
        startClock = (ImageView) findViewById(R.id.start_clock);
        endClock = (ImageView) findViewById(R.id.end_clock);
        start = (ImageView) findViewById(R.id.start);
        end = (ImageView) findViewById(R.id.end);
        
        // Same defaults as IntervalReceiver, 10:00 to 19:00.
        startHour = pref.getInt("startHour", 10);
        startMinute = pref.getInt("startMinute", 0);
        endHour = pref.getInt("endHour", 19);
        endMinute = pref.getInt("endMinute", 0);

        // Seeds the working copies so the pickers open at the saved times, and Done without edits
        // writes the same values back.
        newStartHour = startHour;
        newStartMinute = startMinute;
        newEndHour = endHour;
        newEndMinute = endMinute;
        
        String startText = getTimeString(startHour, startMinute);
        startTextView.setText(startText);
        
        String endText = getTimeString(endHour, endMinute);
        endTextView.setText(endText);
        
        // A missing key counts as on, matching IntervalReceiver's default.
        if(pref.getBoolean("isNotify", true))
            pushToggle.setChecked(true);
        else
            pushToggle.setChecked(false);
        
      
        // With whole-day saved, the time texts and clock icons start disabled and show the
        // disabled image.
        if(pref.getBoolean("isWholeDay", false)){
            wholeDayToggle.setChecked(true);

            startTextView.setEnabled(false);
            endTextView.setEnabled(false);
            startClock.setImageResource(R.drawable.time_disable);
            endClock.setImageResource(R.drawable.time_disable);

            startClock.setEnabled(false);
            endClock.setEnabled(false);

        }else{
            wholeDayToggle.setChecked(false);

        }       
        
        // Both branches store isChecked, so the switch takes effect at once, even if the user then
        // leaves with Back.
        pushToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    pref.edit().putBoolean("isNotify", isChecked).commit();
                }
                else{
                    pref.edit().putBoolean("isNotify", isChecked).commit();
                }
                
            }
        });
        
        // Only changes which controls accept clicks. A disabled view ignores taps, which is what
        // blocks the pickers here. The stored flag changes only on Done.
        wholeDayToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    start.setEnabled(false);
                    startTextView.setEnabled(false);
                    startClock.setEnabled(false);
                    startClock.setImageResource(R.drawable.time_disable);

                    endClock.setImageResource(R.drawable.time_disable);
                    end.setEnabled(false);
                    endClock.setEnabled(false);
                    endTextView.setEnabled(false);
                }
                else{
                    start.setEnabled(true);
                    startTextView.setEnabled(true);
                    endTextView.setEnabled(true);
                    startClock.setImageResource(R.drawable.time_enable);
                    endClock.setImageResource(R.drawable.time_enable);

                    startClock.setEnabled(true);
                    endClock.setEnabled(true);

                    end.setEnabled(true);

                }
                
            }
        });
        
        done.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Whole-day replaces any picked times with 00:01 to 23:59 and skips validation.
                if(wholeDayToggle.isChecked()){
                    pref.edit().putBoolean("isWholeDay", true).commit();
                    newStartHour = 0;
                    newStartMinute = 1;
                    newEndHour = 23;
                    newEndMinute = 59;
                }
                else{
                    pref.edit().putBoolean("isWholeDay", false).commit();
                    // Returns before any time is saved and leaves the screen open with the toast
                    // from validateTime. "isWholeDay" has already been committed as false.
                    if(!validateTime(newStartHour, newStartMinute, newEndHour, newEndMinute))
                      return;  
                }
                
                // Each key is committed on its own, synchronously.
                pref.edit().putInt("startHour", newStartHour).commit();
                pref.edit().putInt("startMinute", newStartMinute).commit();
                pref.edit().putInt("endHour", newEndHour).commit();
                pref.edit().putInt("endMinute", newEndMinute).commit();

                // Finds the next start: at 14:30 with a 10:00 start, today's 10:00 is not after
                // now, so the alarm moves to tomorrow 10:00. A 16:00 start stays today. A start
                // exactly equal to now also moves a day.
                Calendar calendar = Calendar.getInstance();
                Calendar calStart = (Calendar) calendar.clone();
                calStart.set(Calendar.HOUR_OF_DAY, newStartHour);
                calStart.set(Calendar.MINUTE, newStartMinute);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);

                if (calStart.compareTo(calendar) <= 0)
                    calStart.add(Calendar.DATE, 1);
                
                // Reschedules only when "isStart" is true; otherwise the new times are just saved
                // for later.
                if(pref.getBoolean("isStart", false)){
                    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                    Intent intent = new Intent(SettingsActivity.this, IntervalReceiver.class);
                    // Same target and request code as the alarm IntervalReceiver's code expects,
                    // so cancel removes the existing daily alarm.
                    PendingIntent pi = PendingIntent.getBroadcast(SettingsActivity.this, IntervalReceiver.intervalAppId,
                            intent, 0);
                    alarmManager.cancel(pi);      
                    
                    Intent mIntent = new Intent(SettingsActivity.this, IntervalReceiver.class);
                    PendingIntent ServiceManagementIntent = PendingIntent.getBroadcast(SettingsActivity.this, IntervalReceiver.intervalAppId, mIntent, 0);
                    // Repeats daily from the next start time, where IntervalReceiver runs and sets
                    // up that day's tracking.
                    alarmManager.setRepeating(AlarmManager.RTC, calStart.getTimeInMillis(), AlarmManager.INTERVAL_DAY, ServiceManagementIntent);              
                    }               
                
                Toast.makeText(SettingsActivity.this, "Time set.", Toast.LENGTH_SHORT).show();
                // Closes after saving, whether or not an alarm was rescheduled.
                finish();
            }
        });
        
        // The text, clock icon and plain icon all route to one picker method, so all three must be
        // disabled to block edits.
        startTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showStartTimePickerDialog();
                
            }
        });
        
        startClock.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showStartTimePickerDialog();
                
            }
        });
        
        start.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showStartTimePickerDialog();
                
            }
        });
        
        endTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showEndTimePickerDialog();
                
            }
        });
        
        endClock.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showEndTimePickerDialog();
                
            }
        });
        
        end.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showEndTimePickerDialog();
                
            }
        });
        
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Leaves without saving picked times, though a push toggle change is already
                // stored.
                finish();
                
            }
        })
;    }
    
    
    void showStartTimePickerDialog() {
        // Opens at the current working start in 12-hour mode, because the last argument is false.
        TimePickerDialog tp1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Updates only the working start and its label; nothing is persisted until Done.
                newStartHour = view.getCurrentHour();
                newStartMinute = view.getCurrentMinute();
                startTextView.setText(getTimeString(newStartHour, newStartMinute));
            }
        }, newStartHour, newStartMinute, false );
        tp1.setTitle("Set Start Time");
        // Not cancelable, so the Back key and outside taps do not dismiss it; the dialog's own
        // buttons must be used.
        tp1.setCancelable(false);
        tp1.show();
    }
    
    void showEndTimePickerDialog() {

        TimePickerDialog tp1 = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Updates only the working end and its label; Done validates it against the
                // working start.
                newEndHour = view.getCurrentHour();
                newEndMinute = view.getCurrentMinute();
                endTextView.setText(getTimeString(newEndHour, newEndMinute));
             
                
            }
        }, newEndHour, newEndMinute, false );
        tp1.setTitle("Set End Time");
        tp1.setCancelable(false);
        
        tp1.show();
    }
    
    /**
     * Builds unpadded text such as "9:5" and parses it with HH:mm as 09:05. Both times fall on the
     * same day, so comparing the Dates compares times of day. Start 18:00 and end 09:30 gives
     * before(), a toast and false.
     */
    boolean validateTime(int startH, int startM, int endH, int endM) {   
        
        boolean isValid = false;
        Date endTime = null, startTime = null;
        
        try {
            endTime = inputParser.parse(endH + ":" + endM);
            startTime = inputParser.parse(startH+":"+startM);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        // Equal times fail as well, so a window must be at least one minute long.
        if(!endTime.equals(startTime)){
           if(endTime.before(startTime)){
               Toast.makeText(SettingsActivity.this, "End time must be greater than start time.", Toast.LENGTH_SHORT).show();
           }else
               isValid = true;
        }else
            Toast.makeText(SettingsActivity.this, "End time must be greater than start time.", Toast.LENGTH_SHORT).show();
        
        return isValid;
    }
    
    /**
     * Builds a zero-padded 12-hour label. (0,5) gives "00:05 AM", (12,0) gives "12:00 PM", and
     * (15,7) gives "03:07 PM". Hour 12 stays 12 and hour 0 stays 0.
     */
    private String getTimeString(int hour, int minute) {
        String minuteText = "" + minute;
        String hourText = "" + hour;
        String AMPM;

        if (minute < 10)
            minuteText = "0" + minute;

        if (hour < 12)
            AMPM = "AM";
        else {
            if (hour != 12 )
                hourText = String.valueOf(hour - 12);
            AMPM = "PM";
        }

        if(Integer.parseInt(hourText) < 10)
            hourText = "0"+hourText;

        return hourText + ":" + minuteText + " " + AMPM;

    }
    
    /**
     * Shows a non-cancelable dialog whose Ok button closes this activity.
     */
    void showMessageDialog(String message) {
        
        new AlertDialog.Builder(this)
        .setTitle("Time set!")
        .setMessage(message)      
        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();

                
            }
        }).setCancelable(false).create().show();
    }
}
