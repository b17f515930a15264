package com.melrorio.mdc_futuretaxiglx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyXmlParserTest {
    private final MyXmlParser parser = new MyXmlParser();

    private static List<String> pairs(ArrayList<String[]> found) {
        List<String> list = new ArrayList<>();
        for (String[] pair : found) list.add(pair[0] + "=" + pair[1]);
        return list;
    }

    @Test
    public void seperateDetailTakesSingleLetterTagsOnly() {
        String text = "<CN>12</CN><a>1234</a><b></b><c>open";

        assertEquals(List.of("a=1234", "b="), pairs(parser.SeperateDetail(text)));
        assertEquals(List.of("a=1234", "b="), pairs(parser.SimpleSeperateDetail(text)));
        // a '<' too near the end to hold a tag keeps the pairs before it
        assertEquals(List.of("a=1"), pairs(parser.SeperateDetail("<a>1</a><")));
    }

    @Test
    public void detailParserTakesTagsOfAnyLength() {
        assertEquals(List.of("CN=12", "MH=8", "MD=<a>x</a>"),
                pairs(parser.DetailParser("<CN>12</CN><MH>8</MH><MD><a>x</a></MD><\u0007>")));
        assertEquals(List.of("b=2"), pairs(parser.DetailParser("<a>1<b>2</b>")));
        assertNull(parser.DetailParser(""));
        assertNull(parser.DetailParser(null));
    }
}
