/*
 * Renders a short string as a small JPEG image and writes it to the given stream: each character
 * is drawn in turn on a tinted background dotted with a grid of single points. main writes a
 * sample to a file. getJpg does not close the stream, so the caller must, as main does.
 */
package com.pelviza.commons.util;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class DrawJpg {

	public static void main(String[] args) {
		DrawJpg jpgtest1=new DrawJpg();
		
		FileOutputStream file;
		try {
			file = new FileOutputStream("c:\\img\\3.jpg");
			jpgtest1.getJpg("1234", file);
			file.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
		//功能：将字符串画到一个JPG图片中
		//参数：str OUT
		public void getJpg(String str,OutputStream out) throws Exception{
			int wideth=50;
			int height=18;
			
			BufferedImage tag=new BufferedImage(wideth,height,
					BufferedImage.TYPE_INT_RGB);
			Graphics g2 = tag.getGraphics();     
			
			Font f2 = new Font("Arial", Font.BOLD, 14);//字体
			g2.setFont(f2);      
			char[] strChar=str.toCharArray();//字符串转数组
			int iChar=0;
			for(int i=0;i<strChar.length;i++)
				iChar+=strChar[i];
			// The sum of the character codes picks the background: "1234" sums to 49+50+51+52=202,
			// and 202 % 4 = 2 gives orange.
			iChar%=4;
			
			Color[] bgColor={Color.white,Color.green,Color.orange,Color.yellow};
		    g2.setColor(bgColor[iChar]);
		    g2.fillRect(0,0,wideth,height);//填充背景
		    g2.setColor(Color.BLACK);
		    for(int i=0;i<wideth;i+=5) //干扰点
		    	for(int j=0;j<height;j+=5)
		    		g2.drawLine(i, j, i, j);
		    for(int i=0;i<str.length();i++)
		    	g2.drawString(str.substring(i,i+1),i*12+1,14);
		    JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
		    encoder.encode(tag);
		}
}
