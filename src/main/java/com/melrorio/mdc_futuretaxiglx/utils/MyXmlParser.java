/*
 * Extracts tag-name and content pairs from flat XML-like message strings. It scans for an opening
 * tag, finds the matching closing tag and takes the text between them. Two methods share the same
 * body and handle only one-character tag names, while DetailParser accepts names of any length.
 * All of them return the pairs as two-element arrays in message order.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class MyXmlParser extends Activity {

    //<a>1234</a> => a,1234 <---Only single-character tag names

    public ArrayList<String[]> SimpleSeperateDetail(String MsgStr) {

        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        int msgsize=MsgStr.length();

        // Any exception returns null instead of a partial list.
        try {
            int tagStart=MsgStr.indexOf("<");
            int searchFrom=0;
            while(searchFrom<msgsize && tagStart>-1) {
                // A one-letter tag is recognised by a `>` two characters after the `<`; for
                // `<a>12</a>` the name is `a`, the content starts at tagStart+3, and scanning
                // resumes after the four-character `</a>`.
                if(MsgStr.startsWith(">",tagStart+2)) {
                    String tagName=MsgStr.substring(tagStart+1,tagStart+2);
                    int closeStart=MsgStr.indexOf("</"+tagName+">",tagStart+3);
                    if(closeStart!=-1) {

                        String[] MapDetail=new String[2];
                        MapDetail[0]=tagName;
                        MapDetail[1]=MsgStr.substring(tagStart+3,closeStart);
                        DetailArray.add(MapDetail);
                        searchFrom=closeStart+4;
                    } else {searchFrom+=3;}
                } else {searchFrom++;}
                // When no pair was taken, the scan position moves forward by only one or three,
                // and the next `<` is looked up from there.
                tagStart=MsgStr.indexOf("<",searchFrom);
            }

            return DetailArray;
        } catch(Exception e){return null;}
    }


    /**
     * Runs the same scan as SimpleSeperateDetail, with the same one-letter limit and the same null
     * on error.
     */
    public ArrayList<String[]> SeperateDetail(String MsgStr) {

        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        int msgsize=MsgStr.length();

        try {
            int tagStart=MsgStr.indexOf("<");
            int searchFrom=0;
            while(searchFrom<msgsize && tagStart>-1) {
                if(MsgStr.startsWith(">",tagStart+2)) {
                    String tagName=MsgStr.substring(tagStart+1,tagStart+2);
                    int closeStart=MsgStr.indexOf("</"+tagName+">",tagStart+3);
                    if(closeStart!=-1) {

                        String[] MapDetail=new String[2];
                        MapDetail[0]=tagName;
                        MapDetail[1]=MsgStr.substring(tagStart+3,closeStart);
                        DetailArray.add(MapDetail);
                        searchFrom=closeStart+4;
                    } else {searchFrom+=3;}
                } else {searchFrom++;}
                tagStart=MsgStr.indexOf("<",searchFrom);
            }

            return DetailArray;
        } catch(Exception e){return null;}
    }

    public ArrayList<String[]> DetailParser(String MsgStr) {
        ArrayList<String[]> DetailArray=new ArrayList<String[]>();
        // Null or empty input returns null, while text without any complete tag returns an empty
        // list.
        if(MsgStr==null || MsgStr.equals("")) return null;

        int msgsize=MsgStr.length();
        int tagStart;
        try {
            int searchFrom = 0;
            int tagEnd = 0;
            tagStart = MsgStr.indexOf("<");

            while (searchFrom < msgsize && tagStart > -1 && tagEnd > -1) {
                // Without a further `>`, tagEnd is -1 and the loop ends.
                tagEnd = MsgStr.indexOf(">", tagStart);
                if (tagEnd > -1) {
                    // The name is everything up to the next `>`, so attributes become part of it
                    // and the closing tag must repeat them.
                    String tagName = MsgStr.substring(tagStart + 1, tagEnd);
                    int closeStart = MsgStr.indexOf("</" + tagName + ">", tagStart + tagName.length() + 2);
                    if (closeStart > -1) {
                        // Scanning resumes after the closing tag, so nested elements are not
                        // listed on their own; `<a><b>1</b></a>` yields only `a`, with content
                        // `<b>1</b>`.
                        searchFrom = closeStart + tagName.length() + 3;
                        String[] MapDetail = new String[2];
                        MapDetail[0] = tagName;
                        MapDetail[1] = MsgStr.substring(tagStart + tagName.length() + 2, closeStart);
                        DetailArray.add(MapDetail);
                    } else {searchFrom++;}
                }
                tagStart = MsgStr.indexOf("<", searchFrom);
            }
        } catch(Exception e) {Log.d("DetailParser Err",e.toString());}
        return DetailArray;
    }
}
