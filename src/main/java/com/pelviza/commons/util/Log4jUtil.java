/*
 * Builds log4j loggers that write to a daily rolling file. Each getLogger call attaches a new
 * appender to the named logger and sets the logger to log every level. The appender's file name
 * starts with the current time, formatted by the pattern chosen in the constructor.
 */
package com.pelviza.commons.util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class Log4jUtil {

	public Log4jUtil(){
		dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
	}
	public Log4jUtil(String datefor){
		dateFormat = new SimpleDateFormat(datefor);
	}
	
	//格式化
	public final String patternAll = "%-d{yyyy-MM-dd HH:mm:ss,SSS}  [%-t] [%p] [%F:%L] %m%n";
	
	// 按月生成新文件
	public final String datefor_month="yyyy-MM";
	// 按周生成新文件
	public final String datefor_week="yyyy-ww";						
	// 按日生成新文件
	public final String datefor_day="yyyy-MM-dd";
	// 按小时生成新文件
	public final String datefor_hour="yyyy-MM-dd-HH";
	// 按分生成新文件
	public final String datefor_minute="yyyy-MM-dd-HH-mm";
	
	public SimpleDateFormat dateFormat;
	
	//appender
	public DailyRollingFileAppender getDailyApp(String LogDir , String fileName){
		try {
			Layout layout = new PatternLayout(patternAll);
			// 当前时间
			String now = dateFormat.format(new Date());
			// LogDir is joined as given, so it needs its own trailing separator; for example
			// "logs/" and "app" give logs/<time>_app.log.
			String nFileName = LogDir + now + "_" + fileName + ".log";
			// Rollover always uses the daily pattern; the constructor's format only shapes the
			// file name prefix.
			DailyRollingFileAppender dailyApp = new  DailyRollingFileAppender(layout, nFileName, datefor_day);
			return dailyApp;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	// logger
	public Logger getLogger(String LoggerName , String LoggerDir , String LoggerFileName){
		Logger logger = Logger.getLogger(LoggerName);
		DailyRollingFileAppender dailyApp = getDailyApp(LoggerDir, LoggerFileName);
		logger.addAppender(dailyApp);
		logger.setLevel(Level.ALL);
		return logger;
	}
	
}
