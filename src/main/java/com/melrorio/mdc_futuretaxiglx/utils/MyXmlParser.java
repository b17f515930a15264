package com.melrorio.mdc_futuretaxiglx.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class MyXmlParser extends Activity {

    //<a>1234</a> => a,1234 <---Only single-character tag names

    public ArrayList<String[]> SimpleSeperateDetail(String MsgStr) {

        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        int msgsize=MsgStr.length();

        try {
            int i=MsgStr.indexOf("<");
            int i2=0;
            while(i2<msgsize && i>-1) {
                if(MsgStr.startsWith(">",i+2)) {
                    String tStr=MsgStr.substring(i+1,i+2);
                    int i3=MsgStr.indexOf("</"+tStr+">",i+3);
                    if(i3!=-1) {

                        String[] MapDetail=new String[2];
                        MapDetail[0]=tStr;
                        MapDetail[1]=MsgStr.substring(i+3,i3);
                        DetailArray.add(MapDetail);
                        // 4 is the length of a closing tag such as </a>.
                        i2=i3+4;
                    } else {i2+=3;}
                } else {i2++;}
                i=MsgStr.indexOf("<",i2);
            }

            return DetailArray;
        } catch(Exception e){return null;}
    }


    /**
     * Behaves exactly like SimpleSeperateDetail.
     */
    public ArrayList<String[]> SeperateDetail(String MsgStr) {

        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        int msgsize=MsgStr.length();

        try {
            int i=MsgStr.indexOf("<");
            int i2=0;
            while(i2<msgsize && i>-1) {
                if(MsgStr.startsWith(">",i+2)) {
                    String tStr=MsgStr.substring(i+1,i+2);
                    int i3=MsgStr.indexOf("</"+tStr+">",i+3);
                    if(i3!=-1) {

                        String[] MapDetail=new String[2];
                        MapDetail[0]=tStr;
                        MapDetail[1]=MsgStr.substring(i+3,i3);
                        DetailArray.add(MapDetail);
                        i2=i3+4;
                    } else {i2+=3;}
                } else {i2++;}
                i=MsgStr.indexOf("<",i2);
            }

            return DetailArray;
        } catch(Exception e){return null;}
    }

    /**
     * Tag names may be any length; everything between '<' and the next '>' is the name, so
     * attributes prevent a match. Returns null for null or empty input, and the pairs found so far
     * after an exception.
     */
    public ArrayList<String[]> DetailParser(String MsgStr) {
        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        if(MsgStr==null || MsgStr.equals("")) return null;

        int msgsize=MsgStr.length();
        int i;
        try {
            int i2 = 0;
            int i1 = 0;
            i = MsgStr.indexOf("<");

            while (i2 < msgsize && i > -1 && i1 > -1) {
                i1 = MsgStr.indexOf(">", i);
                if (i1 > -1) {
                    String Src = MsgStr.substring(i + 1, i1);
                    int i3 = MsgStr.indexOf("</" + Src + ">", i + Src.length() + 2);
                    if (i3 > -1) {
                        // For <id>7</id>, the name is id, the value is 7, and the next search
                        // starts at 5+2+3=10.
                        i2 = i3 + Src.length() + 3;
                        String[] MapDetail = new String[2];
                        MapDetail[0] = Src;
                        MapDetail[1] = MsgStr.substring(i + Src.length() + 2, i3);
                        DetailArray.add(MapDetail);
                    } else {i2++;}
                }
                i = MsgStr.indexOf("<", i2);
            }
        } catch(Exception e) {Log.d("DetailParser Err",e.toString());}
        return DetailArray;
    }
}
