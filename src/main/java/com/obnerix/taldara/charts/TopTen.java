package com.obnerix.taldara.charts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.taldara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Shows the ten apps with the most minutes for one week, Monday to Sunday. Between weeks,
 * cal1 is left on the Monday of the shown week, and the navigation below counts on that.
 */
public class TopTen extends Activity implements View.OnClickListener{
	// Data 
    static int weekOfYear = 0;
    ListView lv;
    List<Long> list;
    List<String> listApp;
    List<String> nameApp;
    List<Long> minut;
    Cursor data;
    Cursor appData;
    HashMap<String,Long> pieData;
    String startDate;
    String endDate;
    TextView dateDisplay;
    Calendar cal1;

    ImageButton next, prev;
    ListAdapter adapter;
    SimpleDateFormat sdf1;
    int setDay, setMonth, setYear; 
    TopTen myActivity = null;
    
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topten);
		
		lv = (ListView)findViewById(R.id.listView1);
		prev = (ImageButton) findViewById(R.id.prev);
		next = (ImageButton)findViewById(R.id.next);
		dateDisplay = (TextView) findViewById(R.id.tvDates);
		
		pieData = new HashMap<String,Long>();
		nameApp = new ArrayList<String>();
		minut = new ArrayList<Long>();
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		
		cal1 = Calendar.getInstance();
		sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.UK);
		
		
		DatabaseHandler handle = new DatabaseHandler(this);
		
		appData = handle.getApplication();
		
		
		
     	// Calculate upcoming sunday
		
		Calendar myCal = Calendar.getInstance();
		
		System.out.println(sdf1.format(myCal.getTime()));
		// The year the week belongs to: the last days of December can be in week 1 of the next.
		int year = myCal.getWeekYear();
		int week = myCal.get(Calendar.WEEK_OF_YEAR);
		int dayOfWek = myCal.get(Calendar.DAY_OF_WEEK);
		
		if(dayOfWek != Calendar.SUNDAY)
	    {
			// Setting Saturday and then adding one day lands on the Sunday that closes the current
			// week. On a Sunday the date is kept as it is.
			myCal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			myCal.add(Calendar.DAY_OF_YEAR, 1);
	    }
		
		endDate = sdf1.format(myCal.getTime());
		
		System.out.println(sdf1.format(myCal.getTime()));		
				
		int cn =  handle.getWeeklyEntryFromMain(myCal);
		
		// With no entries for this week, the map starts empty.
		if(cn == 0)
		{	
			pieData.clear();
		}
		
		int currDay = cal1.get(Calendar.DAY_OF_WEEK);			
		
		
		
		cal1.set(Calendar.WEEK_OF_YEAR, week);
		cal1.set(Calendar.YEAR, year);
		
    	    // Sunday counts as day 8 so the loop walks back from it to Monday
    	    if (currDay ==  Calendar.SATURDAY)
    	    {
    	    	// Moves cal1 forward to Sunday, so the loop below starts on the week's last day
    	    	// like the Sunday case.
    	    	cal1.add(Calendar.DAY_OF_YEAR, 1);
    	    	currDay = 8;
    	    }
    	    if(currDay == Calendar.SUNDAY)
    	    {
    	    	currDay = 8;
    	    }
    	    
    	    // Walks back one day at a time to Monday. On a Wednesday (4) only days 4, 3 and 2 are
    	    // read. On Saturday or Sunday, currDay is 8, so all seven days are read.
    	    for(int i = currDay; i >=Calendar.MONDAY;i--)
    	    {
    	    	if(i != currDay)
    	    	{
    	    		cal1.add(Calendar.DAY_OF_YEAR, -1);	
    	    	}
    	    	
    	    	if(i == Calendar.MONDAY)
    	    	{
    	    		startDate = sdf1.format(cal1.getTime());
    	    	}
    	    	
    	    	 sdf1.format(cal1.getTime());
    	    
    	        int day = cal1.get(Calendar.DAY_OF_MONTH);
    	        int month = cal1.get(Calendar.MONTH);
    	        
    	        if(month == 12)
    	        	month = 1; 
    	        else 
    	        {
    	        	// Calendar.MONTH counts from zero, so MONTH 2 becomes 3. The lookup key has no
    	        	// zero padding: day 5 of that month gives "5-3-" followed by the year, unlike
    	        	// sdf1's dd-MM-yyyy.
    	        	month++;
    	        }
    	        	
    	        int y = cal1.get(Calendar.YEAR);
    		
                  String date = String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(y);
               
                  System.out.println("Date of week :"+ date);
                  
              	
              	 String packageName  = "";
              	 long minutes = 0;
              	 
              	data = handle.getWeeklyCategoryFromMain(date);
              	
              	
              	if(data != null){

    				data.moveToFirst();

    				while(!data.isAfterLast()) {
    					if(data != null)
    					{
    						try{
    							packageName = data.getString(2); // this is the package
        						// Column 3 holds milliseconds, rounded to whole minutes: 90000 ms
        						// is 1.5 minutes, which rounds to 2.
        						minutes = Math.round(Long.parseLong(data.getString(3))/60000.0F);
    						}catch(Exception e){e.printStackTrace();}
        						
        					long min = 0;
    						if(pieData.get(packageName) != null)
    						{
    							min = pieData.get(packageName);
    						}
    						// Adds this day's minutes to the running total for the package, so
    						// each key holds the whole week's sum.
    						min +=minutes;
    						 
    						pieData.put(packageName, min);
    					}

    					data.moveToNext();

    				}
    				data.close();
    			}
    	    	
    	    }
    	    
    		dateDisplay.setText(String.valueOf(startDate)+"-\n"+endDate);
    	    
    	  // now take the times and apps associated with each and ten elements
    	   
    	    // put all the elements of the hshmap into a list for easier handling 
    	    list = new ArrayList<Long>(pieData.values());
    	    
    	    listApp = new ArrayList<String>(pieData.keySet());
    	
    	    sort();
    	    
            // Get only the top 10 or the list size if less than 10
    		for(int i=0; i < listApp.size() && i < 10 ;i++)
    		{
    			// Rewinds the shared cursor, since the previous scan left it after the last row.
    			appData.moveToFirst();
    			
    			String name = listApp.get(i);
    					
    			while(!appData.isAfterLast()) {
    			
    				// Column 0 is matched against the package key, and column 1 is the name
    				// shown. Names are appended in sorted order.
    				if(appData.getString(0).equals(name))
    				{
    				
    					nameApp.add(appData.getString(1));
    					break;
    				}
    			
    				appData.moveToNext();
     			}
    			// A key without its row is shown under the key itself.
    			if(nameApp.size() == i)
    				nameApp.add(name);
    			
    		}
    		   
    		// Takes at most ten totals from the sorted list, in the same order as the names.
    		for(int s=0;s< list.size() && s < 10; s++)
       			minut.add(list.get(s));
    		
     		// remove the zero elements
     		for(int z=0;z<minut.size(); z++)
     		{
     			// Removes from both lists at the same index to keep them paired. z-- rechecks the
     			// element that shifted into slot z.
     			if(minut.get(z) ==0)
     			{
     				minut.remove(z);
     				nameApp.remove(z);
     				z--;
     			}
     		}
    		
    	myActivity = this;
   		// The adapter is given the lists themselves, so the next clear in onClick also empties
   		// what the list view shows.
   		adapter = new ListAdapter(myActivity, minut, nameApp);
   		lv.setAdapter(adapter);
   		
   		if(handle != null)
     	    handle.close();
	}
	/**
	 * Sorts list from largest to smallest, for example [3, 7, 5] becomes [7, 5, 3]. listApp is
	 * swapped at the same indexes so each key stays paired with its minutes.
	 */
	public void sort()
	{
		if(list.size() > 1)
		{
			for(int i=0;i<list.size()-1 ; i++)
			{
				for(int j=i+1; j < list.size() ; j++)
				{
					if(list.get(i) < list.get(j))
					{
						Collections.swap(list, i, j); 
						Collections.swap(listApp, i, j);
					}
				}
			}
			
		}
		
	}
	@SuppressLint("NewApi")
	public void previousWeek()
	{
		DatabaseHandler handle = new DatabaseHandler(this);
		 // Steps back before reading, so from the shown Monday, i == 7 is the previous Sunday
		 // (endDate) and i == 1 is the Monday seven days back (startDate). cal1 ends on that
		 // Monday.
		 for(int i = 7; i >=1;i--)
	    	    {
	    	    	cal1.add(Calendar.DAY_OF_YEAR, -1);	
	    	    	
	    	    	if(i == 1)
	    	    	{
	    	    		startDate = sdf1.format(cal1.getTime());
	    	    	}
	    	    	
	    	    	if(i == 7)
	    	    	{
	    	    		endDate = sdf1.format(cal1.getTime());
	    	    		 // check if data is available for the currently highlighted week in db
	    	   		   int cn =  handle.getWeeklyEntryFromMain(cal1);
    	   		      	
	    	   		   	// When the week has no entries, clearing here also drops the zero-minute
	    	   		   	// keys seeded in onClick.
	    	   		   	if(cn ==0)
	    	   		    	pieData.clear();

	    	    	}
	    	    	 System.out.println(sdf1.format(cal1.getTime()));
	    	    
	    	        int day = cal1.get(Calendar.DAY_OF_MONTH);
	    	        int month = cal1.get(Calendar.MONTH);
	    	        
	    	        if(month == 12)
	    	        	month = 1; 
	    	        else 
	    	        {
	    	        	month++;
	    	        }
	    	        	
	    	        int y = cal1.get(Calendar.YEAR);
	    		
	                  String date = String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(y);
	               
	                  System.out.println(date);
	                  
	              	
	              	 String packageName  = "";
	              	 long minutes = 0;
	              	 
	              	data = handle.getWeeklyCategoryFromMain(date);
	              	
	              	
	              	if(data != null){

	    				data.moveToFirst();

	    				while(!data.isAfterLast()) {
	    					if(data != null)
	    					{
	    						try{
	    							packageName = data.getString(2); // this is the package
	        						minutes = Math.round(Long.parseLong(data.getString(3))/60000.0F);
	    						}catch(Exception e){e.printStackTrace();}
	        						
	        					long min = 0;
	    						if(pieData.get(packageName) != null)
	    						{
	    							min = pieData.get(packageName);
	    						}
	    						min +=minutes;
	    								
	    						pieData.put(packageName, min);
	    					}

	    					data.moveToNext();

	    				}
	    				data.close();
	    			}
	    	    	
	    	    }
	   
	   		dateDisplay.setText(String.valueOf(startDate)+"-\n"+endDate);
	    	    
	    	  // now take the times and apps associated with each and ten elements
	    	   
	    	    // put all the elements of the hshmap into a list for easier handling 
	    	    list = new ArrayList<Long>(pieData.values());
	    	    
	    	    listApp = new ArrayList<String>(pieData.keySet());
	    	
	    	    sort();
	    	    
	            // Get only the top 10 or the list size if less than 10
	    		for(int i=0; i < listApp.size() && i < 10 ;i++)
	    		{
	    			appData.moveToFirst();
	    			
	    			String name = listApp.get(i);
	    					
	    			while(!appData.isAfterLast()) {
	    			
	    				if(appData.getString(0).equals(name))
	    				{
	    				
	    					nameApp.add(appData.getString(1));
	    					break;
	    				}
	    			
	    				appData.moveToNext();
	     			}
	    			if(nameApp.size() == i)
	    				nameApp.add(name);
	    			
	    		}
	    		for(int s=0;s< list.size() && s < 10; s++)
	       			minut.add(list.get(s));
	    		
	     		// remove the zero elements
	     		for(int z=0;z<minut.size(); z++)
	     		{
	     			if(minut.get(z) ==0)
	     			{
	     				minut.remove(z);
	     				nameApp.remove(z);
	     				z--;
	     			}
	     		}
	
	    		
	    		myActivity = this;
	      		adapter = new ListAdapter(myActivity, minut, nameApp);
	      		lv.setAdapter(adapter);
    		if(handle != null)
      	    	handle.close();
	    }
	@SuppressLint("NewApi")
	public void nextWeek()
	{
		DatabaseHandler handle = new DatabaseHandler(this);
		
		
		// Loop through all week , add minutes and names 
		
		 for(int i = 7; i >=1;i--)
	    	    {
	    	    	// After onClick adds 14 days to the shown Monday, i == 7 lands on day 13
	    	    	// (endDate) and i == 1 on day 7, the next Monday.
	    	    	cal1.add(Calendar.DAY_OF_YEAR, -1);	
	    	    	
	    	    	if(i == 1)
	    	    	{
	    	    		startDate = sdf1.format(cal1.getTime());
	    	    	}
	    	    	
	    	    	if(i == 7)
	    	    	{
	    	    		endDate = sdf1.format(cal1.getTime());
	    	    		 // check if data is available for the currently highlighted week in db
	    	   		   int cn =  handle.getWeeklyEntryFromMain(cal1);
    	   		      	
	    	   		   	if(cn ==0)
	    	   		    	pieData.clear();

	    	    	}
	    	    	 System.out.println(sdf1.format(cal1.getTime()));
	    	    
	    	        int day = cal1.get(Calendar.DAY_OF_MONTH);
	    	        int month = cal1.get(Calendar.MONTH);
	    	        
	    	        if(month == 12)
	    	        	month = 1; 
	    	        else 
	    	        {
	    	        	month++;
	    	        }
	    	        	
	    	        int y = cal1.get(Calendar.YEAR);
	    		
	                  String date = String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(y);
	               
	                  System.out.println(date);
	                  
	              	
	              	 String packageName  = "";
	              	 long minutes = 0;
	              	 
	              	data = handle.getWeeklyCategoryFromMain(date);
	              	
	              	
	              	if(data != null){

	    				data.moveToFirst();

	    				while(!data.isAfterLast()) {
	    					if(data != null)
	    					{
	    						try{
	    							packageName = data.getString(2); // this is the package
	        						minutes = Math.round(Long.parseLong(data.getString(3))/60000.0F);
	    						}catch(Exception e){e.printStackTrace();}
	        						
	        					long min = 0;
	    						if(pieData.get(packageName) != null)
	    						{
	    							min = pieData.get(packageName);
	    						}
	    						min +=minutes;
	    								
	    						pieData.put(packageName, min);
	    					}

	    					data.moveToNext();

	    				}
	    				data.close();
	    			}
	    	    	
	    	    }
	   
	   		dateDisplay.setText(String.valueOf(startDate)+"-\n"+endDate);
	    	    
	    	  // now take the times and apps associated with each and ten elements
	    	   
	    	    // put all the elements of the hshmap into a list for easier handling 
	    	    list = new ArrayList<Long>(pieData.values());
	    	    
	    	    listApp = new ArrayList<String>(pieData.keySet());
	    	
	    	    sort();
	    	    
	            // Get only the top 10 or the list size if less than 10
	    		for(int i=0; i < listApp.size() && i < 10 ;i++)
	    		{
	    			appData.moveToFirst();
	    			
	    			String name = listApp.get(i);
	    					
	    			while(!appData.isAfterLast()) {
	    			
	    				if(appData.getString(0).equals(name))
	    				{
	    				
	    					nameApp.add(appData.getString(1));
	    					break;
	    				}
	    			
	    				appData.moveToNext();
	     			}
	    			if(nameApp.size() == i)
	    				nameApp.add(name);
	    			
	    		}
	    		for(int s=0;s< list.size() && s < 10; s++)
	       			minut.add(list.get(s));
	    		
	     		// remove the zero elements
	     		for(int z=0;z<minut.size(); z++)
	     		{
	     			if(minut.get(z) ==0)
	     			{
	     				minut.remove(z);
	     				nameApp.remove(z);
	     				z--;
	     			}
	     		}
	
	    		
	    		myActivity = this;
	      		adapter = new ListAdapter(myActivity, minut, nameApp);
	      		lv.setAdapter(adapter);
	      		
	      		if(handle != null)
	      	    	handle.close();
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		    case R.id.prev:
		    	
		    	DatabaseHandler handle = new DatabaseHandler(this);
		    	
		    	// clear the data in the pie data hashmap 
		    	pieData.clear();
		    	
		    	// The week methods append to these lists, so they must be emptied before each
		    	// reload.
		    	minut.clear();
		    	nameApp.clear();
		    	
		    	// Load pieData with all apps with zero minute initially
		    	
		    	if(appData != null)
		    		appData.moveToFirst();
		    	
		    	while(!appData.isAfterLast())
		    	{
		    		// Every app starts at zero minutes. Zero totals are removed again before
		    		// display.
		    		pieData.put(appData.getString(0),(long) 0);
					appData.moveToNext();			
		    	}  
		    	
		    	// one week earlier
				previousWeek();
				
		    	break;
		    case R.id.next:
		    	DatabaseHandler handle1 = new DatabaseHandler(this);
		    	
		    	// clear the data in the pie data hashmap 
		    	pieData.clear();
		    	
		    	minut.clear();
		    	nameApp.clear();
		    	
		    	// Load pieData with all apps with zero minute initially
		    	
		    	if(appData != null)
		    		appData.moveToFirst();
		    	
		    	while(!appData.isAfterLast())
		    	{
		    		pieData.put(appData.getString(0),(long) 0);
					appData.moveToNext();			
		    	}  
				
				// +2 weeks, since nextWeek steps back one week from here
		    	cal1.add(Calendar.DAY_OF_YEAR, 14); 
				nextWeek();
		    	break;
		    
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		appData.close();
	}
}
