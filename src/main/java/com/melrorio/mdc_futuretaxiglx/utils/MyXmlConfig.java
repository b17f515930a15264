/*
 * Reads and rewrites a line-oriented XML settings file in which values sit in `<add key="..."
 * value="..." />` lines inside a sub element inside a group element, with each tag on its own
 * line. Reads scan the file once with a group flag and a sub flag, so a key is found only inside
 * the named sub within the named group. The typed getters wrap the single-value read and fall back
 * to zero or false. Writers load the whole file into memory, replace or insert the entry, add any
 * missing sub or group block, and write everything back over the same file.
 */
package com.melrorio.mdc_futuretaxiglx.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Locale;

public class MyXmlConfig {
    String UTF8="utf8";
    /**
     * Read buffer size in chars, used by every reader this class opens.
     */
    int BUFFER_SIZE = 16384; // 16K

    /**
     * Line ending written after every line the writers emit, so a rewritten file uses CRLF
     * throughout, whatever endings it had before.
     */
    String eol = "\r\n";

    //(1a)取得指定群組內所有結點資料
    public ArrayList<String[]> getValue(File f,String group,String sub) {
        // Returns every key/value pair of the first `<sub>` block found inside a `<group>` block,
        // as two-element arrays in file order. The loop stops at that block's closing tag, so
        // later blocks with the same names are not read. A missing file or a read error yields the
        // list built so far, possibly empty.
        boolean gFlag=false;
        boolean sFlag=false;
        ArrayList<String[]> tmpArr=new ArrayList<String[]>();

        try {
            BufferedReader bfr = new BufferedReader(new FileReader(f), BUFFER_SIZE);
            try {
                String ls = null;	//read line
                String sTag1='<'+group+'>';
                String eTag1="</"+group+'>';
                String sTag2='<'+sub+'>';
                String eTag2="</"+sub+'>';
                int i;
                while((ls=bfr.readLine()) != null) {
                    // Tags are matched against the whole trimmed line, so a tag with attributes,
                    // or one sharing a line with other text, is not recognised.
                    ls=ls.trim();
                    if(ls.equals(sTag1)) {
                        gFlag=true;
                        continue;
                    } else if(ls.equals(eTag1)) {
                        gFlag=false;
                        continue;
                    }
                    if(gFlag) {
                        if(ls.equals(sTag2)) {
                            sFlag=true;
                            continue;
                        } else if(ls.equals(eTag2)) {
                            sFlag=false;
                            break;
                        }
                        if(sFlag) {
                            String[] tStr=new String[2];
                            // The offsets 10 and 9 used below are the lengths of the two search
                            // strings, so the key is the text between them; `<add key="port"
                            // value="8080" />` gives key `port` and value `8080`.
                            i=ls.indexOf("<add key=\"");  //1+9
                            int i1=ls.indexOf("\" value=\"");  //1+8
                            // A line lacking either marker, or with the value marker before the
                            // key marker, is skipped.
                            if(i>-1 && i1>i) {
                                tStr[0]=ls.substring(i+10, i1);
                                String str="";
                                i=ls.indexOf("\" />");
                                // Without the `" />` terminator the key is still kept, with an
                                // empty value.
                                if(i>-1) {
                                    str=ls.substring(i1+9,i);
                                }
                                tStr[1]=str;
                                tmpArr.add(tStr);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Debug","MyXmlConfig.getValue1: ",e);
            }
            finally {
                bfr.close();
            }
        }
        catch(Exception err) {
            Log.d("Debug","MyXmlConfig.getValue: ",err);		//open file error
            return tmpArr;
        }
        return tmpArr;
    }

    //(1)取得指定群組內指定結點資料
    public String getValue(File f,String group,String sub,String item) {
        // Returns the value of one key inside the named sub within the named group, or an empty
        // string when the file cannot be read or the key is absent. Unlike the list reader it
        // keeps scanning past a closing sub tag, so the first match in any same-named sub of any
        // same-named group wins.
        boolean gFlag=false;
        boolean sFlag=false;
        String tStr="";

        try {
            BufferedReader bfr = new BufferedReader(new FileReader(f), BUFFER_SIZE);
            try {
                String ls = null;	//read line
                String sTag1='<'+group+'>';
                String eTag1="</"+group+'>';
                String sTag2='<'+sub+'>';
                String eTag2="</"+sub+'>';
                // The key is built into the prefix, so a match needs exactly one space before
                // `value=` and the same quoting; for item `port`, the value starts right after
                // `<add key="port" value="`.
                String sTag3="<add key=\""+item+"\" value=\"";
                String eTag3="\" />";
                int i;
                while((ls=bfr.readLine()) != null) {
                    ls=ls.trim();
                    if(ls.equals(sTag1)) {
                        gFlag=true;
                        continue;
                    } else if(ls.equals(eTag1)) {
                        gFlag=false;
                        continue;
                    }
                    if(gFlag) {
                        if(ls.equals(sTag2)) {
                            sFlag=true;
                            continue;
                        } else if(ls.equals(eTag2)) {
                            sFlag=false;
                            continue;
                        }
                        if(sFlag) {
                            i=ls.indexOf(sTag3);
                            if(i>-1) {
                                i+=sTag3.length();
                                // The terminator is searched from the start of the line; if it is
                                // missing, the line is ignored and scanning goes on.
                                int i2=ls.indexOf(eTag3);
                                if(i2>-1) {
                                    tStr=ls.substring(i, i2);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.d("Debug","MyXmlConfig.getValue1: ",e);
            }
            finally {
                bfr.close();
            }
        }
        catch(Exception err) {
            Log.d("Debug","MyXmlConfig.getValue: ",err);		//open file error
        }
        return tStr;
    }

    /**
     * Parses the looked-up value as an int. An absent key gives an empty string, whose parse fails
     * and leaves 0, as does any non-numeric or out-of-range text.
     */
    public int getIntValue(File f,String group,String sub,String item) {
        int retV=0;
        try {
            retV=Integer.parseInt(getValue(f,group,sub,item));
        } catch(Exception e) {
            Log.d("Debug","MyXmlConfig.getIntValue: "+item,e);
        }
        return retV;
    }

    /**
     * Returns 0.0 on any lookup or parse failure; the log message includes the raw text, for
     * example `rate:abc`.
     */
    public double getDoubleValue(File f,String group,String sub,String item) {
        double retV=0.0;
        String tStr="";
        try {
            tStr=getValue(f,group,sub,item);
            retV=Double.parseDouble(tStr);
        } catch(Exception e) {
            Log.d("Debug","MyXmlConfig.getDoubleValue: "+item+":"+tStr,e);
        }
        return retV;
    }

    public boolean getBooleanValue(File f,String group,String sub,String item) {
        boolean retV=false;
        try {
            // Only a value equal to `true`, ignoring case, gives true; anything else, including an
            // empty string, gives false. A fixed locale keeps the lowercasing the same whatever
            // the device locale is.
            retV=getValue(f,group,sub,item).toLowerCase(Locale.UK).equals("true");
        } catch(Exception e) {
            Log.d("Debug","MyXmlConfig.getBooleanValue: "+item,e);
        }
        return retV;
    }

    /**
     * Byte.parseByte accepts only -128 to 127, so a stored `200` fails and yields 0.
     */
    public byte getByteValue(File f,String group,String sub,String item) {
        byte retV=0;
        try {
            retV=Byte.parseByte(getValue(f,group,sub,item));
        } catch(Exception e) {
            Log.d("Debug","MyXmlConfig.getByteValue: "+item,e);
        }
        return retV;
    }

    //(3)設定指定結點資料
    public boolean setValue(File f,String group,String sub,String item,String Value) {
        // Rebuilds the whole file as one string, one CRLF-terminated line per input line, then
        // overwrites the file with it. The result reports whether the entry was placed into that
        // string.
        boolean setFlag=false;
        String readStr="";
        try {
            BufferedReader bfr = new BufferedReader(new FileReader(f), BUFFER_SIZE);
            try {
                String ls = null;	//read line
                String sTag1='<'+group+'>';
                String eTag1="</"+group+'>';
                String sTag2='<'+sub+'>';
                String eTag2="</"+sub+'>';
                String sTag3="<add key=\""+item+"\" value=\"";
                String eTag3="\" />";
                boolean gFlag=false;
                boolean sFlag=false;
                while((ls=bfr.readLine()) != null) {
                    // The trimmed copy is used only for matching; lines that are kept are copied
                    // with their original indentation.
                    String tStr=ls.trim();
                    if(tStr.equals(sTag1)) {
                        gFlag=true;
                        readStr+=ls+eol;
                    } else if(tStr.equals(eTag1)) {
                        // Reaching the group's end without having placed the entry means the sub
                        // is missing, so a new sub block holding the entry is inserted just before
                        // the closing group tag.
                        if(!setFlag) {
                            readStr+="  "+sTag2+eol;
                            readStr+="    "+sTag3+Value+eTag3+eol;
                            readStr+="  "+eTag2+eol;
                            setFlag=true;
                        }
                        gFlag=false;
                        readStr+=ls+eol;
                    } else if(gFlag) {
                        if(tStr.equals(sTag2)) {
                            sFlag=true;
                            readStr+=ls+eol;
                        } else if(tStr.equals(eTag2)) {
                            // The sub exists but lacks the key, so the entry is added as its last
                            // line.
                            if(!setFlag) {
                                readStr+="    "+sTag3+Value+eTag3+eol;
                                setFlag=true;
                            }
                            sFlag=false;
                            readStr+=ls+eol;
                        } else if(sFlag) {
                            // An existing line for the key is replaced by a freshly indented one
                            // carrying the new value; setFlag then stops any insertion at the
                            // closing tags.
                            int i=tStr.indexOf(sTag3);
                            if(i>-1) {
                                readStr+="    "+sTag3+Value+eTag3+eol;
                                setFlag=true;
                            } else {
                                readStr+=ls+eol;
                            }
                        } else {
                            readStr+=ls+eol;
                        }
                    } else {
                        readStr+=ls+eol;
                    }
                }

                // No such group was met, so a complete group, sub and entry block is appended
                // after the file's last line.
                if(!setFlag) {
                    readStr+=sTag1+eol;
                    readStr+="  "+sTag2+eol;
                    readStr+="    "+sTag3+Value+eTag3+eol;
                    readStr+="  "+eTag2+eol;
                    readStr+=eTag1+eol;
                    setFlag=true;
                }
            } catch(Exception err) {
                Log.d("Debug","MyXmlConfig.setValue1: ",err);
            } finally {
                bfr.close();
            }

            //write back file
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
            // Opening the stream truncates the file, so the whole content is written again from
            // readStr.
            try {
                bufferedWriter.write(readStr);
            } catch (Exception err) {
                Log.d("Debug", "MyXmlConfig.setValue2: ", err);
            } finally {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch(Exception err) {
            Log.d("Debug","MyXmlConfig.setValue: ",err);
        }

        return setFlag;
    }

    /**
     * Applies several updates to an in-memory copy of the file, each entry being {group, sub,
     * item, value}, then writes the list back once. Entries are applied in order to the same list,
     * so a group created by one entry is found by the next. The result is the placed flag of the
     * last entry processed, and false for an empty list.
     */
    public boolean setValueFromlist(File f,ArrayList<String[]> Values) {
        boolean setFlag=false;
        ArrayList<String> readStr=new ArrayList<String>();
        try {
            BufferedReader bfr = new BufferedReader(new FileReader(f), BUFFER_SIZE);
            try {
                String ls = null;	//read line
                while((ls=bfr.readLine()) != null) {readStr.add(ls);}
            } catch (Exception err) {
                //keep the lines read so far
            } finally {
                bfr.close();
            }
        } catch(Exception err) {
            Log.d("Debug","MyXmlConfig.setValue: ",err);
            // If the file cannot be opened, nothing is written and false is returned.
            return setFlag;
        }

        try {
            for(String[] Value:Values) {
                setFlag = false;
                //an entry without group, sub, item and value stops the update
                if(Value.length<=3) {
                    break;
                }
                String group=Value[0];
                String sub=Value[1];
                String item=Value[2];
                String value=Value[3];
                String sTag1='<' + group + '>';
                String eTag1="</" + group + '>';
                String sTag2='<' + sub + '>';
                String eTag2="</" + sub + '>';
                String sTag3="<add key=\"" + item + "\" value=\"";
                String eTag3="\" />";
                boolean gFlag = false;
                boolean sFlag = false;

                for (int i = 0; i < readStr.size(); i++) {
                    String tStr = readStr.get(i).trim();
                    if (tStr.equals(sTag1)) {
                        gFlag = true;
                    } else if (tStr.equals(eTag1)) {
                        if (!setFlag) {
                            // Three inserts at the same index push the earlier ones down, so they
                            // are added in reverse to come out as sub start, entry, sub end before
                            // the closing group tag; with `</g>` at index 5, the new lines land at
                            // 5, 6 and 7.
                            readStr.add(i, "  " + eTag2);
                            readStr.add(i, "    " + sTag3 + value + eTag3);
                            readStr.add(i, "  " + sTag2);
                            setFlag = true;
                            // Leaving the loop at once keeps it from walking over the lines just
                            // inserted.
                            break;
                        }
                        gFlag = false;
                    } else if (gFlag) {
                        if (tStr.equals(sTag2)) {
                            sFlag = true;
                        } else if (tStr.equals(eTag2)) {
                            if (!setFlag) {
                                readStr.add(i, "    " + sTag3 + value + eTag3);
                                setFlag = true;
                                break;
                            }
                            sFlag = false;
                        } else if (sFlag) {
                            int i1 = tStr.indexOf(sTag3);
                            if (i1 > -1) {
                                // Unlike the insert cases, this does not leave the loop, so
                                // matching lines in later same-named subs are updated as well.
                                readStr.set(i, "    " + sTag3 + value + eTag3);
                                setFlag = true;
                            }
                        }
                    }
                }
                if (!setFlag) {
                    // The group is absent, so its whole block becomes the last lines of the list.
                    readStr.add(sTag1);
                    readStr.add("  " + sTag2);
                    readStr.add("    " + sTag3 + value + eTag3);
                    readStr.add("  " + eTag2);
                    readStr.add(eTag1);
                    setFlag = true;
                }
            }
        } catch(Exception err) {
            Log.d("Debug","MyXmlConfig.setValue1: ",err);
        }

        //write back file
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
            try {
                String tStr="";
                // Every line, including the last, is joined with CRLF before the single write.
                for(int i=0;i<readStr.size();i++) {tStr+=readStr.get(i)+eol;}
                bufferedWriter.write(tStr);
            } catch (Exception err) {
                Log.d("Debug", "MyXmlConfig.setValue2: ", err);
            } finally {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Log.d("Debug","MyXmlConfig.setValue: ",e);
        }
        return setFlag;
    }

    /**
     * Overwrites the file with only an XML declaration and an empty `<configuration>` root; a
     * failure to open the file is swallowed without logging.
     */
    public void createConfigFile(File f) {

        //write empty configuration
        try {
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f)));
            try {
                bufferedWriter.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>"+eol);
                bufferedWriter.write("<configuration>"+eol);
                bufferedWriter.write("</configuration>"+eol);
            } catch (Exception err) {
                Log.d("Debug", "MyXmlConfig.setValue2: ", err);
            } finally {
                try {
                    bufferedWriter.flush();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
    }


}
