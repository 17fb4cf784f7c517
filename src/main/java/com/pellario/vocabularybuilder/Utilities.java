package com.pellario.vocabularybuilder;

public class Utilities {
	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";
		
		// Convert total duration into time
		   int hours = (int)( milliseconds / (1000*60*60));
		   // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, which is shown as
		   // "1:2:05". Minutes are never zero-padded.
		   int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		   int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		 // Add hours if there
		   if(hours > 0){
		       // The hour part is left out entirely when it is zero, giving "m:ss".
		       finalTimerString = hours + ":";
		   }
		 
		   // Prepending 0 to seconds if it is one digit
		   if(seconds < 10){ 
		       secondsString = "0" + seconds;
		   }else{
		       secondsString = "" + seconds;
		   }
		 
		   finalTimerString = finalTimerString + minutes + ":" + secondsString;
		  
		   // return timer string
		   return finalTimerString;
	}
	
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage = (double) 0;
		
		// Both values are truncated to whole seconds before dividing. A total under 1000 ms gives
		// 0 seconds, so the division yields NaN or Infinity, and intValue turns those into 0 or
		// Integer.MAX_VALUE.
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		
		// calculating percentage
		percentage =(((double)currentSeconds)/totalSeconds)*100;
		
		//return percentage
		return percentage.intValue();
	}
	
	/**
	 * Converts a 0 to 100 progress value back to milliseconds, at whole-second resolution.
	 */
	public int progressToTimer(int progress, int totalDuration){
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		// For example, progress 50 with a total of 200,500 ms gives 200 s truncated, half of which
		// is 100 s, returned as 100,000 ms.
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);
		
		//return current duration in milliseconds
		return currentDuration * 1000;
	}
}
