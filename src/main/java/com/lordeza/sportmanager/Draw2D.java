/*
 * Plots a series of (x, y) rows as a line chart on a custom View, reading x as epoch milliseconds,
 * with four round buttons along the bottom for zooming and panning. The constructor copies the
 * data and places the button centres. onTouch and onLongClick only change the shared zoom (how
 * many points show) and zoom_start (first point shown) fields, then call invalidate. onDraw reads
 * those fields, clamps zoom_start, cuts out the visible window, scales it into pixels and draws
 * the axes, labels and line. A y of -1 marks a gap and is drawn as a red vertical bar instead of a
 * point.
 */
package com.lordeza.sportmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Draw2D extends View implements View.OnTouchListener, View.OnLongClickListener {
	/**
	 * Sizes in pixels, given by the caller rather than measured; every layout position in onDraw
	 * is worked out from them.
	 */
	int height=0,width=0;
    final int x = 0,y=1;
    
    /**
     * Private copy of the data; each row holds [x, y].
     */
    double[][] stat=null;
    
    /**
     * Colour and alpha used only for the background fill at the start of onDraw.
     */
    int color=Color.WHITE,alpha=40;
    /**
     * When true, Y labels are formatted by millisecToTime instead of as plain numbers.
     */
    boolean isTime=false;
    
    
    /**
     * Number of points in the visible window: 10 at first, all of them after a long press, and
     * changed by the − and + buttons within 2..stat.length.
     */
    int zoom=10;
    /**
     * Index of the first visible point; the < and > buttons move it without limits, and onDraw
     * clamps it.
     */
    int zoom_start=0;
    
    public Draw2D(Context context,int height,int width,double[][] stat,int color,int alpha,boolean isTime) {
        super(context);
        this.height=height;
        this.width=width;
        this.color=color;
        this.alpha=alpha;
        this.isTime=isTime;
        // Starts the view on the last zoom points, so 25 rows give a start of 15. With fewer rows
        // than zoom this goes negative, but onDraw then shows every row and never reads it.
        zoom_start=stat.length-zoom;
        
        int MM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                5, getResources().getDisplayMetrics());
        // Button centres sit 1.5 MM apart, starting at MM: with MM = 30 px they are 30, 75, 120
        // and 165.
        circles[0]=MM;
        circles[1]=MM+MM+MM/2;
        circles[2]=circles[1]+MM+MM/2;
        circles[3]=circles[2]+MM+MM/2;
        
        
        // Copies only the first two columns, so later changes to the caller's array do not reach
        // the chart.
        this.stat=new double[stat.length][2];
        for(int a=0;a<stat.length;a++){
        	this.stat[a][0]=stat[a][0];
        	this.stat[a][1]=stat[a][1];
        }
        
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.setLongClickable(true);
        this.setOnTouchListener(this);
        this.setOnLongClickListener(this);
    }
    
    /**
     * Showing every point makes onDraw take its no-cut branch.
     */
    public boolean onLongClick(View v) {
    	zoom=stat.length;
    	invalidate();
		return true;
	}

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so one press acts once and the move events in
	 * between are ignored.
	 */
	boolean click=false;
	/**
	 * Button x centres in pixels, shared by the hit test in onTouch and the drawing in onDraw.
	 */
	int[] circles=new int[4];

	public boolean onTouch(View view, MotionEvent event) {
		if(click==false){
    		if(event.getAction()==MotionEvent.ACTION_DOWN)
                click=true;
    		
    		Point point=new Point();
    		point.x=(int)event.getX();
            point.y=(int)event.getY();
            // Half the side of the square hit box around each button.
            int round=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                    3, getResources().getDisplayMetrics());
            
            int x_text=0,y_text=0;
            
            //-
            x_text=circles[0];
            y_text=height-9;
            // Hit when the touch is strictly within round of the centre on both axes. Here zoom
            // stops at 2.
            if(point.x-x_text<round && point.x-x_text>round*-1 && point.y-y_text<round && point.y-y_text>round*-1 &&zoom>2)
            	zoom--;
            //+
            x_text=circles[1];
            y_text=height-9;
            // zoom cannot grow past the row count.
            if(point.x-x_text<round && point.x-x_text>round*-1 && point.y-y_text<round && point.y-y_text>round*-1 &&zoom<stat.length)
            	zoom++;
            //<
            x_text=circles[2];
            y_text=height-9;
            // No bound here; onDraw clamps zoom_start into range before using it.
            if(point.x-x_text<round && point.x-x_text>round*-1 && point.y-y_text<round && point.y-y_text>round*-1)
            	zoom_start--;
            //>
            x_text=circles[3];
            y_text=height-9;
            if(point.x-x_text<round && point.x-x_text>round*-1 && point.y-y_text<round && point.y-y_text>round*-1)
            	zoom_start++;
            
    		// Redraws after any handled event, even one that hit no button.
    		invalidate();
    	}
    	
    	if(event.getAction()==MotionEvent.ACTION_UP)
            click=false;
		
		// Returning false lets the View's own touch handling run, and that handling is what
		// detects the long press.
		return false;
	}
	
	@SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int SP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                13, getResources().getDisplayMetrics());
        paint.setTextSize(SP);
        
        paint.setAntiAlias(true);
        
        paint.setColor(color);
        paint.setAlpha(alpha);
        // Fills the whole canvas with the background colour at the given alpha.
        c.drawPaint(paint);
        
        
        
        
        paint.setAlpha(100);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        c.drawLine(0, 0, width, 0, paint);
        c.drawLine(0, height, width, height, paint);
        
        paint.setStrokeWidth(2);
        // Sizes of 5, 4 and 3 mm converted to pixels for the button strip and the two circle
        // sizes.
        int MM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                5, getResources().getDisplayMetrics());
        int MM4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                4, getResources().getDisplayMetrics());
        int MM3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                3, getResources().getDisplayMetrics());
        
        //--------------------------------------------------------------------------------------------------------
        //кнопки +-<>
        c.drawLine(0, height-MM, width, height-MM, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        
        String[] circles_s=new String[4];
        circles_s[0]="-";
        circles_s[1]="+";
        circles_s[2]="<";
        circles_s[3]=">";
        
        // A 4 mm grey disc under a 3 mm white disc leaves a 0.5 mm grey ring, centred in the strip
        // of height MM.
        for(int i=0;i<circles.length;i++){
        	paint.setColor(Color.GRAY);
        	c.drawCircle(circles[i], height-(MM/2), MM4/2, paint);
        	
        	paint.setColor(Color.WHITE);
        	c.drawCircle(circles[i], height-(MM/2), MM3/2, paint);
        }
        
        // The "+" height sets the baseline offset: with a height of 15, 15/3 is 5 in integer
        // division, times 2.5 gives 12.5, and the sum is then truncated.
        Rect panelText = new Rect();
        paint.getTextBounds("+", 0, "+".length(), panelText);
        
        paint.setColor(Color.GRAY);
        for(int i=0;i<circles.length;i++)
        	c.drawText(circles_s[i], circles[i], (int) ((height-(MM/2))+(panelText.height()/3*2.5)), paint);
        
        
        
        //--------------------------------------------------------------------------------------------------------
        //zoom
        double[][] temp=stat;
        // Cuts out zoom rows. With 25 rows, zoom 10 and zoom_start 20, the start is clamped to 15
        // and rows 15..24 are copied.
        if(stat.length>zoom){
        	temp=new double[zoom][2];
        	int k=0;
        	
        	if(stat.length<zoom_start+zoom){
        		zoom_start=stat.length-zoom;
        		Log.d("cut",stat.length+" stat.length - size "+zoom);
        	}
        	if(zoom_start<0){
        		zoom_start=0;
        		Log.d("cut","zoom_start<0");
        	}
        	
        	for(int i=zoom_start;i<stat.length;i++){
        		temp[k][0]=stat[i][0];
            	temp[k][1]=stat[i][1];
        		k++;
        		
        		// Stops once the window is full; on the last row the loop ends by itself.
        		if(k==zoom && i+1<stat.length){
            		Log.d("cut","j==size");
        			break;
        		}
        	}
        }else{
        	// Shrinking zoom to the row count keeps the + button's limit in step.
        	zoom=stat.length;
        	temp=new double[stat.length][2];
        	for(int i=0;i<temp.length;i++){
            	temp[i][0]=stat[i][0];
            	temp[i][1]=stat[i][1];
            }
        }
        //--------------------------------------------------------------------------------------------------------------- 
        System.out.println("------"+temp.length+"------");
        
        //--------------------------------------------------------------------------------------------------------
        //min-max
        double max_Y=0,min_Y=0;
        double max_X=0,min_X=0;
        boolean seededY=false;
        
        for(int i=0;i<temp.length;i++){
        	// Gap rows (-1) never enter the Y range. The first valid value seeds both Y bounds,
        	// so a valid 0 stays the minimum. While min_X is 0, the next value reseeds both X
        	// bounds.
        	if(temp[i][1]!=-1 && !seededY){
        		seededY=true;
        		min_Y=temp[i][1];
        		max_Y=temp[i][1];
        	}
        	if(min_X==0){
        		min_X=temp[i][0];
        		max_X=temp[i][0];
        	}
        	
        	if(temp[i][1]!=-1 && min_Y>temp[i][1])min_Y=temp[i][1];
        	if(temp[i][1]!=-1 && max_Y<temp[i][1])max_Y=temp[i][1];
        	
        	if(min_X>temp[i][0])min_X=temp[i][0];
        	if(max_X<temp[i][0])max_X=temp[i][0];
        }
        
        System.out.println("min - max Y: "+min_Y+"-"+max_Y+"; min - max X: "+min_X+"-"+max_X);
        
        //--------------------------------------------------------------------------------------------------------
        //размер легенды x,y:
        String test=""+(long)max_Y;
        if(isTime)test=millisecToTime((long)max_Y,false);
        Rect bounds = new Rect();
        paint.getTextBounds(test, 0, test.length(), bounds);
        
        paint.setStrokeWidth(2);
        int x=bounds.width()+(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                3, getResources().getDisplayMetrics());
        // y is the pixel row of the X axis. Below it is room for the button strip (MM) and two
        // rows of X labels, each as tall as the text plus a third of it as spacing.
        int y=height-(bounds.height()+
        		MM+//для кнопок
        		bounds.height()/3+
        		bounds.height()+
        		bounds.height()/3+
        		bounds.height()/3
        		)
        		;
        paint.setColor(Color.BLACK);
        // Axis and grid lines run 1000 px; the canvas clips whatever falls outside the view.
        c.drawLine(x, y, x+1000, y, paint);
        c.drawLine(x, y, x, y-1000, paint);
        paint.setStrokeWidth(1);
        
        paint.setColor(Color.WHITE);
        
        paint.setColor(Color.parseColor("#cdffc2"));
        
        //--------------------------------------------------------------------------------------------------------
        //легенда по Y:
        Rect bounds1 = new Rect();
        paint.getTextBounds(""+max_Y, 0, (""+max_Y).length(), bounds1);
        // As many Y labels as fit in y, each taking the text height plus 1 mm.
        int count_y=y/(bounds1.height()+(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                1, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.RIGHT);
        
        for(int i=0;i<count_y;i++){
        	//шаг Y
        	if(i%2==0)paint.setColor(paint.getColor()-100);
        	else paint.setColor(paint.getColor()+100);
        	// Rows step by y/count_y pixels upward from the axis. With y = 400 and count_y = 5:
        	// 400, 320, 240, 160, 80.
        	int y_temp=(y-((y/count_y)*i));
        	if(i>0)c.drawLine(x+1000, y_temp, x-2, y_temp, paint);
        	// Label i shows min_Y + i·(max_Y−min_Y)/(count_y−1), so the top label is max_Y.
        	if(isTime)c.drawText(""+millisecToTime((long) (((max_Y-min_Y)/(count_y-1))*i+min_Y),false), x-5, y_temp, paint);
        	else c.drawText(""+(long) (((max_Y-min_Y)/(count_y-1))*i+min_Y), x-5, y_temp, paint);
        }
        
        
        // Value per pixel on Y: one label step divided by one row step. With min 60, max 80,
        // count_y 5 and y 400 this is 5/80 = 0.0625, so a value of 70 plots 160 px above the axis.
        double cdY=(((max_Y-min_Y)/(count_y-1))*1+min_Y - (((max_Y-min_Y)/(count_y-1))*0+min_Y))/(y-((y/count_y)*0) - (y-((y/count_y)*1)));
        
        //--------------------------------------------------------------------------------------------------------
        //легенда по X:
        paint.setTextAlign(Paint.Align.LEFT);
        
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.parseColor("#ffeec2"));
        // A sample date label whose width sets the spacing of the X labels.
        String temp2=new SimpleDateFormat("MM.dd", Locale.US).format(new Date((long)max_X));
        
        Rect bounds2 = new Rect();
        paint.getTextBounds(temp2, 0, temp2.length(), bounds2);
        
        
        // As many X labels as fit right of the margin, each the width of a date label plus 1 mm.
        int count_x=(width-x)/(bounds2.width()+(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM,
                1, getResources().getDisplayMetrics()));
        
        
        for(int i=0;i<count_x;i++){
        	//шаг X
        	if(i%2==0)paint.setColor(paint.getColor()-100);
        	else paint.setColor(paint.getColor()+100);
        	
        	int x_temp=(x+(((width-x)/count_x))*i);
        	
        	// Each label's time runs evenly from min_X to max_X over the count_x slots.
        	long d1=(long) (((max_X-min_X)/(count_x-1))*i+min_X);
        	
        	String dd=new SimpleDateFormat("MM.dd", Locale.US).format(d1);
        	String tt=new SimpleDateFormat("HH:mm", Locale.US).format(d1);
        	// The date goes on the first row below the axis and the clock time on the second.
        	c.drawText(dd, x_temp, bounds2.height()+y+(bounds2.height()/3), paint);
        	c.drawText(tt, x_temp, bounds2.height()+y+(bounds2.height()/3)+bounds2.height()+(bounds2.height()/3), paint);
        	
        	if(i>0)c.drawLine(x_temp, y+5, x_temp, y-1000, paint);
        }
                
        
        // Milliseconds per pixel on X, built the same way as cdY from one label step and one slot
        // width.
        double cdX=(((max_X-min_X)/(count_x-1))*1+min_X - (((max_X-min_X)/(count_x-1))*0+min_X))/(((width-x)/count_x)*1+x - (((width-x)/count_x)*0+x));
        
        paint.setTextAlign(Paint.Align.LEFT);
        //значения
        
        paint.setStrokeWidth(3);
        // When all points share one x or one y, the range is zero; using 1 keeps the divisions
        // below finite.
        if(cdX==0)cdX=1;
        if(cdY==0)cdY=1;
        System.out.println("cdX - cdY: "+cdX+"-"+cdY);
        
        
        // Pixel offsets from the axis origin. Gap rows keep -1 as y so the drawing loop can tell
        // them apart.
        double[][] mass=new double[temp.length][2];
        for(int i=0;i<temp.length;i++){
        	
        	if(temp[i][1]!=-1){
        		mass[i][0]=((temp[i][0]-min_X)/cdX);
        		mass[i][1]=((temp[i][1])-min_Y)/cdY;
        	}else{
        		mass[i][0]=((temp[i][0]-min_X)/cdX);
        		mass[i][1]=temp[i][1];
        	}
        }
        System.out.println("==============");

        paint.setColor(Color.rgb(0, 162, 255));
        long x1=0;
        long y1=0;
        
        
        //поиск первого индекса
        for(int i=0;i<mass.length;i++){
        	if(mass[i][1]!=-1 && x1==0){
            	x1=(long)mass[i][0];
            	y1=(long)mass[i][1];
            	break;
        	}
        }
        
        
        for(int i=0;i<mass.length;i++){
        	if(mass[i][1]!=-1){
        		paint.setColor(Color.rgb(0, 162, 255));
            	// Joins the previous non-gap point to this one, so gaps are bridged. y is
            	// subtracted because screen y grows downward.
            	c.drawLine(x+x1, y-y1, (long)(mass[i][0]+x), (long)(y-mass[i][1]), paint);
            	x1=(long)mass[i][0];
            	y1=(long)mass[i][1];
            	
            	
            	c.drawCircle((long)(mass[i][0]+x), (long)(y-mass[i][1]), 4, paint);
        	}else{
        		paint.setColor(Color.RED);
        		// A gap is a red bar rising from the axis at its x.
        		c.drawLine((long)(mass[i][0]+x), y, (long)(mass[i][0]+x),y-1000, paint);
        	}
        }
        
        
    }

	/**
	 * Splits milliseconds into hours, minutes, seconds and remaining ms. Only the ms after the point
	 * are zero-padded: 65005 gives "1:5.005" and 3723456 gives "1:2:3.456". When help is true, a
	 * unit hint in Russian is appended.
	 */
	String millisecToTime(long ms,boolean help){
    	int sec,min,hour;
    	long m;
    	
    	// m holds the part below a second. For 3723456: sec 3723, m 456, then min 62 and sec 3,
    	// then hour 1 and min 2.
    	sec = (int)(ms / 1000);
    	m=(ms-sec*1000);
		min = sec / 60;
		sec = sec - min * 60;
		hour = min / 60;
		min = min - hour * 60;
		
		String rez="";
		if(help){
    		if(hour>0)rez=hour+":"+min+":"+sec+"."+String.format("%03d",m)+" (ч:м:с.мс)";
    		else if(min>0)rez=min+":"+sec+"."+String.format("%03d",m)+" (м:с.мс)";
    		else if(sec>0)rez=sec+"."+String.format("%03d",m)+" (с.мс)";
    		else rez=m+" (мс)";
    	}else{
    		if(hour>0)rez=hour+":"+min+":"+sec+"."+String.format("%03d",m);
    		else if(min>0)rez=min+":"+sec+"."+String.format("%03d",m);
    		else if(sec>0)rez=sec+"."+String.format("%03d",m);
    		else rez=m+"";
    	}
		
    	return rez;
    }
    
    
	
	
}
