package com.obnerix.taldara.charts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnerix.taldara.database.DatabaseHandler;
import com.taldara.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.BasicStroke;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Weekly pie chart of usage minutes per category. The five largest categories get their own slices
 * and the rest are summed into an "other" slice, so there are never more than six slices.
 */
public class PieChartDemo extends Activity implements View.OnClickListener {

	CategorySeries series;
	DefaultRenderer renderer;
	LinearLayout layout;
	ImageButton prev;
	ImageButton next;
	TextView dateDisplay;
	Date startDate;
	String startDate1;
	String endDate;
	Calendar cal1;
	SimpleDateFormat sdf1;
	Cursor data;
	ListView lv;
	HashMap<String, Long> pieData;
	CategoryAdapter adapter;
	List<String> listApp;
	List<Long> list;
	List<Long> nlist;
	List<String> nlistApp; 
	
	@SuppressLint("NewApi")
	/* WEEKLY PIE CHART */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piechart);
		layout=(LinearLayout)findViewById(R.id.ForPie);
		
		/* INITIALIZE ALL BUTTONS, TEXTVIEWS, LISTVIEWS, LISTS AND MAP */
		prev=(ImageButton)findViewById(R.id.bPrev);
		next=(ImageButton)findViewById(R.id.bNext);
		dateDisplay=(TextView)findViewById(R.id.tvDateDisp);
		lv=(ListView)findViewById(R.id.lvCategoryList);
		nlist=new ArrayList<Long>();
		nlistApp=new ArrayList<String>();
		
		prev.setOnClickListener(this);
		next.setOnClickListener(this);
		
		pieData=new HashMap<String, Long>();
		
		/* FIND THE PRESENT DATE AND GET THE NUMBER OF DAYS OF PRESENT WEEK */
		cal1= Calendar.getInstance();
		sdf1 = new SimpleDateFormat("dd-MM-yyyy",Locale.UK);
		DatabaseHandler handle = new DatabaseHandler(this);
		
		Calendar myCal = Calendar.getInstance();
		// The year the week belongs to: the last days of December can be in week 1 of the next.
		int year = myCal.getWeekYear();
		int week = myCal.get(Calendar.WEEK_OF_YEAR);
		int dayOfWeek = myCal.get(Calendar.DAY_OF_WEEK);
		
		// Moves to the Saturday of this calendar week and then one day on, so endDate is a Sunday.
		// On a Sunday today is already the end date.
		if(dayOfWeek != Calendar.SUNDAY)
		{
			myCal.set(Calendar.DAY_OF_WEEK,Calendar.SATURDAY);
			myCal.add(Calendar.DATE, 1);
		}

		endDate = sdf1.format(myCal.getTime());
		cal1.set(Calendar.WEEK_OF_YEAR, week);
		cal1.set(Calendar.YEAR, year);
		startDate = cal1.getTime();
		
		/*
		 * WHEN THE CURRENT DATE IS SATURDAY OR SUNDAY
		 * THE DAY NUMBER IS CHANGED TO 8 SO THE WHOLE WEEK IS COVERED
		 */
		if(dayOfWeek==Calendar.SATURDAY){
			cal1.add(Calendar.DATE, 1);
			dayOfWeek=8;
		}
		if(dayOfWeek==Calendar.SUNDAY){
			dayOfWeek=dayOfWeek+7;
		}
	
		/* GETTING Number OF DAYS TILL THE PREVIOUS MONDAY*/
		
		for (int i=dayOfWeek; i>=Calendar.MONDAY; i--) 
		{
			/* SUBTRACT ONE DAY FROM THE CURRENT DATE FROM THE SECOND ITERATION*/
			if(i!=dayOfWeek){
				// The first pass uses the starting day itself. Each later pass steps back one day,
				// so a Wednesday (4) visits Wed, Tue, Mon and cal1 ends on Monday. getPreviousWeek
				// relies on cal1 being left on that Monday.
				cal1.add(Calendar.DATE, -1);
			}
			
			/* CONVERTING WEEK START DATE FROM CALENDER TO STRING*/
			if(i==Calendar.MONDAY)
			{
				startDate1=sdf1.format(cal1.getTime());
			}
			
			/* DISPLAYING THE DATES AT THE TOP BAR*/
			dateDisplay.setText(startDate1+"-\n"+endDate);
			System.out.println(sdf1.format(cal1.getTime()));
			
		//********************************************************** CATEGROY CHART CODE *************************************************************
			
			int day=cal1.get(Calendar.DATE);
			// Calendar.MONTH is 0-11, so adding 1 gives 1-12.
			int month=cal1.get(Calendar.MONTH);
			
			/* CALCULATING CURRECT MONTH BECAUSE GREGORIAN CALENDER GOES FROM 0-11 MONTHS */
			if(month==12){
				month=1;
			}
			else{
				month=month+1;
			}
			int year1=cal1.get(Calendar.YEAR);
			// Built without zero padding, unlike sdf1's dd-MM-yyyy. Day 5 of March gives "5-3-"
			// followed by the year.
			String newDate=String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(year1);
			System.out.println(newDate);
			
			String category="";
			long minutes=0;
			/* GETTING THE USAGE TIME OF APPLICATIONS USED IN A PARTICULAR DATE */
			data=handle.getWeeklyCategoryFromMain(newDate);
			
			/* EXTRACTING THE CATEGORY AND TOTAL TIME FROM THE CURSOR */
			if(data!=null){
				data.moveToFirst();
				while(!data.isAfterLast()){
					if(data!=null){
						try {
							category=data.getString(1);
							// Column 3 is read as milliseconds and rounded to whole minutes: 90000
							// ms gives 1.5, which rounds to 2.
							minutes=Math.round(Long.parseLong(data.getString(3))/(1000.0f*60));
						} catch (Exception e) {
							e.printStackTrace();
						}
						long temp=0;
						
						/* GETTING 0 AS VALUE, IF THE CATERGORY IS NOT AVAILABLE IN THE MAP */
						if(pieData.get(category)!=null)
							temp=pieData.get(category);
						
						temp=temp+minutes;
						
						/* ADDING THE CATEGORY AND VALUE TO THE MAP */
						pieData.put(category, temp);
					}
					data.moveToNext();
				}
				data.close();
			}
		}
		
		/* ADDING ALL VALUES FROM MAP TO LIST TO SORT AND TO CREATE CATEGORY SERIES */
		list=new ArrayList<Long>(pieData.values());
		listApp=new ArrayList<String>(pieData.keySet());
		// Sorting puts the largest totals first, which the top-five split below depends on.
		sort();
		series=new CategorySeries("pie");
		
		long temp=0;
		for(int i=0;i<pieData.size();i++){
			// Zero totals get no slice. Since the list is sorted in descending order, any zeros
			// come last.
			if(list.get(i)>0){
				
				/* GETTING THE TOP 5 MOST USED CATEGORIES AND THE REST USAGE TIME ARE ADDED TO TEMP*/
				if(i<5){
					series.add((list.get(i)));
					nlist.add(list.get(i));
					nlistApp.add(listApp.get(i));
				}
				else{
					temp=temp+list.get(i);
				}
			}
		}
		
		/* IF THERE IS ANY TEMP TIME, THEN THAT IS ADDED AS "other" */
		if(temp>0){
			// The "other" slice is added last, so it is at most the sixth slice and gets the last
			// colour.
			series.add(temp);
			nlist.add(temp);
			nlistApp.add("other");
		}
		
		
		/* ASSIGNING THE CATEGORY AND TOTAL TIME TO THE CATEGORY ADAPTER TO CREATE THE LISTVIEW*/
		adapter=new CategoryAdapter(this,nlist,nlistApp);
		lv.setAdapter(adapter);
		
		/* CREATING COLOR CODES FOR THE PIE CHART LEVELS */
		List<Integer> colors= new ArrayList<Integer>();
		int [] colorr=new int[]{Color.parseColor("#FF0000"),Color.parseColor("#0000FF"),Color.parseColor("#FFBF00"),Color.parseColor("#FFFF00"),Color.parseColor("#00EE00"),Color.parseColor("#008B00")};
		for (int i = 0; i < series.getItemCount(); i++) {
			// One colour per slice by index; six colours cover five top slices plus "other".
			colors.add(colorr[i]);
		}		
		
		renderer = new DefaultRenderer();
		
		/* ASSIGNING THE COLOR CODES TO EACH OF THE LEVELS */
		for (int color = 0; color< colors.size(); color++) 
		{
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors.get(color));
			r.setDisplayBoundingPoints(false);
			r.setDisplayChartValues(false);
			r.setChartValuesTextSize(18f);
			r.setStroke(BasicStroke.SOLID);
			r.setHighlighted(true);
			renderer.addSeriesRenderer(r);
		}
		
		/* CUSTOMISING RENDERER AND PIECHART VIEW */
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(false);
		renderer.setZoomButtonsVisible(false);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setChartTitle("My Mobile App Categories");
		renderer.setLabelsColor(Color.BLACK);
		renderer.setMargins(new int[] { 20, 100, 20, 15 });
		renderer.setLabelsTextSize(20f);
		renderer.setChartTitleTextSize(30f);
		renderer.setShowLabels(false);
		renderer.setDisplayValues(false);
		renderer.setStartAngle(90);
		renderer.setLegendHeight(1);
		
		GraphicalView mChart = ChartFactory.getPieChartView(getApplicationContext(), series, renderer);
		layout.addView(mChart);
	}
	
	/**
	 * Descending exchange sort on the totals. listApp is swapped in step so each name stays paired
	 * with its total.
	 */
	public void sort(){
		for(int i=0;i<list.size()-1;i++){
			for(int j=i+1;j<list.size();j++){
				if(list.get(i)<list.get(j)){
					Collections.swap(list, i, j);
					Collections.swap(listApp, i, j);
					}
			}
		}
	}

	@SuppressLint("NewApi")
	/* FUNCTION TO GET THE CATEGORY LIST NEW WEEKLY BASIS */
	public void getPreviousWeek(){
		
		/* REMOVING THE VIEW */
		layout.removeAllViews();
		
		DatabaseHandler handle = new DatabaseHandler(this);
		
		/*
		 * LOOPING FOR 7 DAYS - SIMILAR TO FIRST ITERATION
		 * DESCRIPTION TAKEN FROM ABOVE CODE (ONCREATE)
		 */
		for (int i=7; i>=1; i--) 
		{
			// Steps back before reading, starting from the Monday cal1 was left on. The pass with
			// i = 7 is the Sunday before that Monday (endDate), and the pass with i = 1 is the
			// Monday six days earlier (startDate1). cal1 is left on that new Monday.
			cal1.add(Calendar.DATE, -1);
			if(i==1)
			{
				startDate1=sdf1.format(cal1.getTime());
			}
			if(i==7)
			{
				endDate=sdf1.format(cal1.getTime());
			}
			dateDisplay.setText(startDate1+"-\n"+endDate);
			System.out.println(sdf1.format(cal1.getTime()));
			
			int day=cal1.get(Calendar.DATE);
			int month=cal1.get(Calendar.MONTH);
			if(month==12){
				month=1;
			}
			else{
				month=month+1;
			}
			int year1=cal1.get(Calendar.YEAR);
			String newDate=String.valueOf(day)+"-"+String.valueOf(month)+"-"+String.valueOf(year1);
			System.out.println(newDate);
			
			String category="";
			long minutes=0;
			data=handle.getWeeklyCategoryFromMain(newDate);
			
			if(data!=null){
				data.moveToFirst();
				while(!data.isAfterLast()){
					if(data!=null){
						try {
							category=data.getString(1);
							minutes=Math.round(Long.parseLong(data.getString(3))/(1000.0f*60));
						} catch (Exception e) {
							e.printStackTrace();
						}
						long temp=0;
						
						if(pieData.get(category)!=null)
							temp=pieData.get(category);
						
						temp=temp+minutes;
						pieData.put(category, temp);
					}
					data.moveToNext();
				}
				data.close();
			}
		}
		list=new ArrayList<Long>(pieData.values());
		listApp=new ArrayList<String>(pieData.keySet());
		sort();
		series=new CategorySeries("pie");
		
		long temp=0;
		for(int i=0;i<pieData.size();i++){
			if(list.get(i)>0){
				if(i<5){
				series.add((list.get(i)));
				nlist.add(list.get(i));
				nlistApp.add(listApp.get(i));
				}
				else{
					temp=temp+list.get(i);
				}
			}
		}
		
		if(temp>0){
			series.add(temp);
			nlist.add(temp);
			nlistApp.add("other");
		}
		
		adapter=new CategoryAdapter(this,nlist,nlistApp);
		lv.setAdapter(adapter);
		
		List<Integer> colors= new ArrayList<Integer>();
		int [] colorr=new int[]{Color.parseColor("#FF0000"),Color.parseColor("#0000FF"),Color.parseColor("#FFBF00"),Color.parseColor("#FFFF00"),Color.parseColor("#00EE00"),Color.parseColor("#008B00")};
		for (int i = 0; i < series.getItemCount(); i++) {
			colors.add(colorr[i]);
		}		
		
		renderer = new DefaultRenderer();
		for (int color = 0; color< colors.size(); color++) 
		{
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors.get(color));
			r.setDisplayBoundingPoints(false);
			r.setDisplayChartValues(false);
			r.setChartValuesTextSize(18f);
			r.setStroke(BasicStroke.SOLID);
			r.setHighlighted(true);
			renderer.addSeriesRenderer(r);
		}
		renderer.setZoomEnabled(true);
		renderer.setPanEnabled(false);
		renderer.setZoomButtonsVisible(false);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setChartTitle("Pie Chart");
		renderer.setLabelsColor(Color.BLACK);
		renderer.setMargins(new int[] { 20, 100, 20, 15 });
		renderer.setLabelsTextSize(20f);
		renderer.setChartTitleTextSize(30f);
		renderer.setShowLabels(false);
		renderer.setLegendHeight(1);
		renderer.setDisplayValues(false);
		renderer.setStartAngle(90);
		
		GraphicalView mChart = ChartFactory.getPieChartView(getApplicationContext(), series, renderer);
		layout.addView(mChart);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bPrev:
			// Cleared first, otherwise the new week's totals would be added onto the old ones.
			pieData.clear();
			nlist.clear();
			nlistApp.clear();
			getPreviousWeek();
			break;
		case R.id.bNext:
			pieData.clear();
			nlist.clear();
			nlistApp.clear();
			// From the shown Monday M, +14 and then seven steps back gives M+7 to M+13, which is
			// the following week.
			cal1.add(Calendar.DATE, 14);
			getPreviousWeek();
			break;
		}
	}
}
