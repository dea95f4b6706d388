package com.selrelix.android.z048.worldchampionship.google.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules a one-shot alarm whose message is later shown by AlarmReceiver.
 */
public class AlarmService
{
    private PendingIntent   mAlarmSender;
    private int             index;
    private Context         context;

    public AlarmService( Context _context, int _idx )
    {
        context = _context;
        index = _idx;
    }

    public void startAlarm( int _afterSecond, String _msg )
    {
        Calendar c = Calendar.getInstance();
        // The delay is in seconds from now. For example, 3600 fires one hour later.
        c.add( Calendar.SECOND, _afterSecond );
        long firstTime = c.getTimeInMillis();

        Intent alarm = new Intent( context, AlarmReceiver.class );
        alarm.putExtra( "Msg", _msg );

        // The index is the request code, so instances with different indexes keep separate alarms.
        // An alarm set again on the same index takes the new message.
        mAlarmSender = PendingIntent.getBroadcast( context, index, alarm, PendingIntent.FLAG_UPDATE_CURRENT );

        AlarmManager am = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
        // RTC_WAKEUP wakes the device at that time.
        am.set( AlarmManager.RTC_WAKEUP, firstTime, mAlarmSender );
    }
}
