/*
 * Holds one taxi job's details and parses its marked-up text into a list of pickups. The
 * constructor copies the scalar fields, then parses in a fixed order: job detail first, which
 * rebuilds PickupList from the "SubPickup:(" sections, then pickup addresses, which are matched
 * onto those entries by ID, then the '#'-separated drop-off address. CurrentPOBStage indexes
 * PickupList, so the getCurrentJob methods return the active pickup until the stage passes the
 * last one. CarJobStatus supplies the byte codes kept in Status and their display labels.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.app.Activity;

import java.util.ArrayList;

public class MyJob extends Activity {

    public String JobId;
    public String StartedTime;
    public String Header;
    public int FromZone;
    public int ToZone;
    public boolean FlagDownJob;
    public String Name;
    public String PhoneNumber;
    public String Comment;
    public int JobTariff;
    public String JobNewTariff;
    public String PaymentMethod;
    public String PaymentApproval;
    /**
     * Rebuilt by ParsePickupDetail; ParsePickupAddress only fills in addresses on entries already
     * here, so it finds nothing to update if called first.
     */
    private ArrayList<PickUpInfo> PickupList = new ArrayList<PickUpInfo>();

    public boolean JobCompeleted = false;
    /**
     * New jobs start as offers; the constructor moves flag-down jobs straight to POBVIEW.
     */
    public byte Status = CarJobStatus.JOBOFFERSTATE.getValue();

    /**
     * Zero-based index into PickupList; once it reaches PickupList.size() the current-pickup
     * getters fall back to the whole job or to empty values.
     */
    public int CurrentPOBStage = 0;


    //Run Details
    public double JobFare = 0;
    public double JobExtraFare = 0;
    public double JobWTFare = 0;
    public double JobSubsidizedFare = 0;
    public double JobMileage = 0;
    public int JobWT = 0;
    public double JobTips = 0;

    public boolean GotSurchargeValues = false;
    public double CRSurchargeF = 0;
    public double CRSurchargeP = 0;

    public boolean PaymentDone = false;
    public String PaymentRef = "";
    public String PaymenttransactionId = "";
    public String PaymenttruncatedAccountNumber = "";

    public boolean SignDone = false;
    public boolean PayMethodChangedConfirmed = false;

    public String accId = "";
    public String accAuthCode = "";
    public String accAuthDate = "";

    /**
     * Full unparsed detail text; it is also returned as the current detail once every pickup stage
     * is past.
     */
    private String JobDetail = "Detail Not Exist";
    private String PickupsPC = "";

    public String JobDestination = "Detail Not Exist";
    private String DropOffsPC = "";
    /**
     * Filled only by ParseDropOffAddress, and only when the drop-off text has at least four
     * '#'-separated parts.
     */
    public String DestHouseNr = "";
    public String DestStreet = "";
    public String DestCity = "";
    public String DestPostcode = "";
    public String DestState = "";

    /**
     * Zero until the constructor parses the "lat,long" strings.
     */
    public double FromCoordsLat = 0;
    public double FromCoordsLong = 0;
    public double ToCoordsLat = 0;
    public double ToCoordsLong = 0;

    public MyJob(String jobId, String startTime, String header, int fromZone, int toZone, boolean flagDown, String name, String phone, String myComment, String newTariffDetail
            , int jobTariff, String jobNewTariff, String payMethod, String payApproval, Boolean paymentDone, double jobFare, double jobExtraFare, double jobWTFare, double jobSubsidizedFare, double jobMileage, int jobWT, String jobDetail, String jobDestination, String pickUpsPostCodes, String dropOffsPostCodes, String fromCoords, String toCoords, String accountId, String authCode) {
        JobId = jobId;
        StartedTime = startTime;
        Header = header;
        FromZone = fromZone;
        ToZone = toZone;
        FlagDownJob = flagDown;
        Name = name;
        PhoneNumber = phone;
        Comment = myComment;
        JobTariff = jobTariff;
        JobNewTariff = jobNewTariff;
        PaymentMethod = payMethod;
        PaymentApproval = payApproval;
        PaymentDone = paymentDone;
        JobFare = jobFare;
        JobExtraFare = jobExtraFare;
        JobWTFare = jobWTFare;
        JobSubsidizedFare = jobSubsidizedFare;
        JobMileage = jobMileage;
        JobWT = jobWT;

        if (FlagDownJob)
            Status = CarJobStatus.POBVIEW.getValue();
        // Order matters: setJobDetail must create the pickup entries before setPickupsPC can
        // attach addresses to them by ID.
        setJobDetail(jobDetail);
        JobDestination = jobDestination;
        setPickupsPC(pickUpsPostCodes);
        setDropOffsPC(dropOffsPostCodes);
        // Both pairs share one try, so a parse error in fromCoords also skips toCoords and leaves
        // it at 0. A pair with fewer than two comma-separated parts is skipped.
        try {


            String[] s = fromCoords.split(",");
            if (s.length > 1) {
                FromCoordsLat = Double.parseDouble(s[0]);
                FromCoordsLong = Double.parseDouble(s[1]);
            }

            s = toCoords.split(",");
            if (s.length > 1) {
                ToCoordsLat = Double.parseDouble(s[0]);
                ToCoordsLong = Double.parseDouble(s[1]);
            }
        } catch (Exception ex) {
        }

        accAuthCode = authCode;
        accId = accountId;
    }


    public String getName() {
        return Name;
    }


    public void setName(String text) {
        Name = text;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String text) {
        PhoneNumber = text;
    }

    /**
     * Replaces the text without re-parsing, so PickupList keeps the entries from the previous
     * setJobDetail.
     */
    public void updateJobDetail(String newDetail) {
        JobDetail = newDetail;
    }

    /**
     * Clears and rebuilds PickupList, which drops any addresses set earlier; call setPickupsPC
     * again afterwards to restore them.
     */
    public void setJobDetail(String jobDetail) {
        JobDetail = jobDetail;
        ParsePickupDetail(jobDetail);
    }

    public String getJobDetail() {
        return JobDetail;
    }

    /**
     * Returns the active pickup's own detail section, or the whole JobDetail once CurrentPOBStage
     * is past the last pickup.
     */
    public String getCurrentJobDetail() {
        String detail = "";
        try {
            if (CurrentPOBStage < PickupList.size()) {
                detail = PickupList.get(CurrentPOBStage).getJobDetail();
            } else
                detail = JobDetail;
        } catch (Exception ex) {
        }
        return detail;
    }

    /**
     * Returns null when CurrentPOBStage is at or beyond the end of PickupList.
     */
    public PickUpInfo getCurrentJobPickup() {
        PickUpInfo pickUpInfo = null;
        try {
            if (CurrentPOBStage < PickupList.size()) {
                pickUpInfo = PickupList.get(CurrentPOBStage);
            }
        } catch (Exception ex) {
        }
        return pickUpInfo;
    }

    /**
     * Returns the Street that ParsePickupAddress stored for the active pickup, or "" when no
     * pickup is active.
     */
    public String getCurrentJobStreet() {
        String street = "";
        try {
            if (CurrentPOBStage < PickupList.size()) {
                street = PickupList.get(CurrentPOBStage).getJobStreet();
            }
        } catch (Exception ex) {
        }
        return street;
    }

    public void setPickupsPC(String postCodes) {
        PickupsPC = postCodes;
        ParsePickupAddress(postCodes);
    }

    public String getPickupsPC() {
        return PickupsPC;
    }

    public void setDropOffsPC(String postCodes) {
        DropOffsPC = postCodes;
        ParseDropOffAddress(postCodes);
    }

    public String getDropOffsPC() {
        return DropOffsPC;
    }


    /**
     * Wraps the id in <j> tags, e.g. "42" becomes "<j>42</j>".
     */
    public String JobIdAsString() {
        return "<j>" + JobId + "</j>";
    }


    /**
     * Splits the text at each "SubPickup:(id)" marker into one PickUpInfo per section. For
     * example, "SubPickup:(1)Pickup: A SubPickup:(2)Pickup: B" gives IDs "1" and "2" with details
     * "Pickup: A " and "Pickup: B". Text before the first marker is skipped.
     */
    public void ParsePickupDetail(String allText) {

        if (allText.equals("")) return;
        int L = allText.length();
        int pos = 0;
        int pos2 = 0;
        try {
            PickupList.clear();
            while (pos < L) {
                PickUpInfo pickupInfo = new PickUpInfo();


                // 11 is the marker's length, so pos lands just after "(" and is exactly 10 when
                // indexOf returns -1; "pos > 10" therefore means a marker was found.
                pos = allText.indexOf("SubPickup:(", pos2) + 11;

                if (pos > 10) {

                    pos2 = allText.indexOf(")", pos) + 1;

                    if (pos2 > 0) {
                        pickupInfo.ID = allText.substring(pos, pos2 - 1);
                        // The next marker bounds this section's detail; with no further marker the
                        // section runs to the end and pos = L ends the loop.
                        pos = allText.indexOf("SubPickup:(", pos2);
                        if (pos > -1) {
                            pickupInfo.setJobDetail(allText.substring(pos2, pos));
                            PickupList.add(pickupInfo);
                        } else {
                            pos = L;
                            pickupInfo.setJobDetail(allText.substring(pos2, pos));
                            PickupList.add(pickupInfo);
                        }
                    } else {
                        pos = L;
                        pickupInfo.setJobDetail(allText.substring(pos2, pos));
                        PickupList.add(pickupInfo);
                    }
                } else {
                    // With no marker found on the first pass, pos2 is still 0, so the whole text
                    // becomes a single entry keeping the default ID "1".
                    pos = L;
                    pickupInfo.setJobDetail(allText.substring(pos2, pos));
                    PickupList.add(pickupInfo);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Scans the same "SubPickup:(id)" sections, splits each one on '#' and stores the parts
     * positionally as house number, street, city, postcode and state, filling missing trailing
     * parts with "". For example, "SubPickup:(2)12#High St#Town#AB1" sets entry "2" to "12", "High
     * St", "Town", "AB1", "".
     */
    public void ParsePickupAddress(String allText) {

        if (allText.equals("")) return;
        int L = allText.length();
        int pos = 0;
        int pos2 = 0;
        try {

            while (pos < L) {
                pos = allText.indexOf("SubPickup:(", pos2) + 11;
                if (pos > 10) {
                    pos2 = allText.indexOf(")", pos) + 1;
                    if (pos2 > 0) {
                        String strID = allText.substring(pos, pos2 - 1);
                        pos = allText.indexOf("SubPickup:(", pos2);
                        String strAddreses = "";
                        if (pos > -1) {
                            strAddreses = allText.substring(pos2, pos);

                        } else {
                            pos = L;
                            strAddreses = allText.substring(pos2, pos);
                        }

                        // String.split drops trailing empty parts, so "12#High St##" yields only
                        // two parts.
                        String[] strAdd = strAddreses.split("#");
                        if (strAdd.length > 0) {
                            // Only the first entry with a matching ID is updated; a section whose
                            // ID has no entry is ignored.
                            for (PickUpInfo pickUpInfo : PickupList) {
                                if (pickUpInfo.ID.equals(strID)) {

                                    if (strAdd.length > 4) {
                                        pickUpInfo.SetAdddress(strAdd[0], strAdd[1], strAdd[2], strAdd[3], strAdd[4]);
                                    } else if (strAdd.length > 3)

                                        pickUpInfo.SetAdddress(strAdd[0], strAdd[1], strAdd[2], strAdd[3], "");
                                    else if (strAdd.length > 2)
                                        pickUpInfo.SetAdddress(strAdd[0], strAdd[1], strAdd[2], "", "");
                                    else if (strAdd.length > 1)
                                        pickUpInfo.SetAdddress(strAdd[0], strAdd[1], "", "", "");
                                    else
                                        pickUpInfo.SetAdddress(strAdd[0], "", "", "", "");

                                    break;
                                }
                            }
                        }


                    } else {
                        pos = L;
                    }
                } else {
                    pos = L;
                }


            }
        } catch (Exception ex) {
        }
    }

    /**
     * Five or more parts fill all destination fields and any extra parts are ignored; exactly four
     * leave the state empty. Fewer than four change nothing, so earlier values remain.
     */
    public void ParseDropOffAddress(String allText) {

        if (allText.equals("")) return;
        String[] strAdd = allText.split("#");
        if (strAdd.length > 4) {
            DestHouseNr = strAdd[0];
            DestStreet = strAdd[1];
            DestCity = strAdd[2];
            DestPostcode = strAdd[3];
            DestState = strAdd[4];

        } else if (strAdd.length == 4) {
            DestHouseNr = strAdd[0];
            DestStreet = strAdd[1];
            DestCity = strAdd[2];
            DestPostcode = strAdd[3];
            DestState = "";
        }
    }

    /**
     * One pickup section: its raw detail text, the name, pickup and phone parsed from it, and the
     * address that ParsePickupAddress sets later.
     */
    public class PickUpInfo {
        /**
         * "1" matches the single entry ParsePickupDetail creates when the text has no SubPickup
         * markers.
         */
        public String ID = "1";
        String detail = "";
        public String Name = "";
        public String Pickup = "";
        public String Tel = "";

        public String City = "";
        public String Street = "";
        public String HouseNr = "";
        public String PostCode = "";
        public String State = "";

        public void setJobDetail(String jobDetail) {
            detail = jobDetail;
            ParseDetail(jobDetail);
        }

        public String getJobDetail() {
            return detail;
        }

        public String getJobStreet() {
            return Street;
        }

        /**
         * Each label is matched at its first occurrence. For example, "Name: Ann Passenger: Bob
         * Pickup: 1 Main St Tel: 0123 Fare: 10" gives Tel "0123", Pickup "1 Main St" and Name
         * "Ann, Bob".
         */
        private void ParseDetail(String allText) {
            // Cuts off the trailing sections, then splits the rest into name, pickup and phone
            int L = allText.length();
            int pos = 0;
            int pos2 = 0;
            // Reset first, so empty text leaves all three fields blank rather than keeping values
            // from an earlier call.
            Name = "";
            Pickup = "";
            Tel = "";

            if (allText.equals("")) return;
            try {
                String remaining = allText.trim();
                L = remaining.length();
                pos = remaining.indexOf("Comment:");
                if (pos > -1) {
                    remaining = remaining.substring(0, pos);
                }

                remaining = remaining.trim();
                L = remaining.length();
                pos2 = remaining.indexOf("Note:");
                if (pos2 > -1) {
                    remaining = remaining.substring(0, pos2);
                }

                remaining = remaining.trim();
                L = remaining.length();
                pos2 = remaining.indexOf("Fare:");
                if (pos2 > -1) {
                    remaining = remaining.substring(0, pos2);
                }

                remaining = remaining.trim();
                L = remaining.length();
                // Tel takes everything from after "Tel:" to the current end, because the later
                // labels were already cut off above.
                pos2 = remaining.indexOf("Tel:");
                if (pos2 > -1) {
                    Tel = remaining.substring(pos2 + 4, L);
                    remaining = remaining.substring(0, pos2);
                }

                remaining = remaining.trim();
                L = remaining.length();
                pos2 = remaining.indexOf("Dest:");
                if (pos2 > -1) {
                    remaining = remaining.substring(0, pos2);
                }

                remaining = remaining.trim();
                L = remaining.length();
                // Without a "Pickup:" label the remaining text becomes Pickup and Name stays
                // empty. With one, the text before it is searched for the name parts.
                pos = remaining.indexOf("Pickup:");
                if (pos > -1) {
                    Pickup = remaining.substring(pos + 7, L);
                    remaining = remaining.substring(0, pos).trim();

                    L = remaining.length();
                    pos = remaining.indexOf("Passenger:");
                    String passengerName = "";
                    if (pos > -1) {
                        passengerName = remaining.substring(pos + 10, L).trim();
                        remaining = remaining.substring(0, pos);
                    }

                    remaining = remaining.trim();
                    L = remaining.length();
                    pos = remaining.indexOf("Name:");
                    String nameValue = "";
                    if (pos > -1) {
                        nameValue = remaining.substring(pos + 5, L);
                        remaining = remaining.substring(0, pos);
                    }


                    remaining = remaining.trim();
                    L = remaining.length();
                    pos2 = remaining.indexOf("Acc:");
                    if (pos2 > -1)
                        remaining = remaining.substring(0, pos2);

                    L = remaining.length();
                    pos = remaining.indexOf("Order No:");
                    if (pos > -1)
                        remaining = remaining.substring(0, pos);


                    // Name is built as the Name: value, then the Passenger: value, then any
                    // unlabelled text left before Acc: or Order No:, joined with ", ".
                    if (!nameValue.equals(""))
                        Name = nameValue;
                    if (!passengerName.equals("")) {
                        if (Name.equals(""))
                            Name = passengerName;
                        else
                            Name = Name + ", " + passengerName;
                    }


                    remaining = remaining.trim();
                    if (!remaining.equals("")) {
                        if (Name.equals(""))
                            Name = remaining;
                        else
                            Name = Name + ", " + remaining;
                    }
                } else {
                    Pickup = remaining;
                }
                Name = Name.trim();
                Pickup = Pickup.trim();
                Tel = Tel.trim();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        public void SetAdddress(String houseNr, String street, String city, String postCode, String state) {
            HouseNr = houseNr;
            Street = street;
            City = city;
            PostCode = postCode;
            State = state;
        }
    }

    /**
     * Each status carries the byte code stored in MyJob.Status.
     */
    public enum CarJobStatus {
        UNKNOWNSTAT((byte) 0), LoggedOffSTATE((byte) 0x19), StandBySTATE((byte) 0x1a), CLEARSTATE((byte) 0x1e), JOBOFFERSTATE((byte) 0x1f), DISPLAYINGJOB((byte) 0x20), ARRIVED((byte) 0x21), FLAGDOWNStat((byte) 0x22), POBVIEW((byte) 0x23), STCJOB((byte) 0x26), JOBDONE((byte) 0x27), NOSHOW((byte) 0x28), JOBABORTEDBYBASE((byte) 0x29), JOBABORTEDBYUSER((byte) 0x2A), REFUSINGJOB((byte) 0x2B), JOBTIMEDOUT((byte) 0x2C), OUTOFORDER((byte) 0x32);

        private byte value;

        private CarJobStatus(byte value) {
            this.value = value;
        }

        public byte getValue() {
            return value;
        }

        /**
         * Maps a code to the label shown for it, which can differ from the constant name; for
         * example, DISPLAYINGJOB's code returns "On Route".
         */
        public static String getText(byte value) {

            if (value == (byte) 0x19)
                return "LoggedOffSTATE";
            if (value == (byte) 0x1a)
                return "StandBySTATE";
            if (value == (byte) 0x1e)
                return "Clear";
            if (value == (byte) 0x1f)
                return "Offered";
            if (value == (byte) 0x20)
                return "On Route";
            if (value == (byte) 0x21)
                return "Arrived";
            if (value == (byte) 0x22)
                return "F/D";
            if (value == (byte) 0x23)
                return "POB";
            if (value == (byte) 0x26)
                return "STC";
            if (value == (byte) 0x27)
                return "Done";
            if (value == (byte) 0x28)
                return "No Show";
            if (value == (byte) 0x29)
                return "Sent Back";
            if (value == (byte) 0x2A)
                return "Canceled";
            if (value == (byte) 0x2B)
                return "Rejected";
            if (value == (byte) 0x2C)
                return "Timed out";


            if (value == (byte) 0x32)
                return "OUT OF ORDER";
            // Unlisted codes, including UNKNOWNSTAT's 0, come back as their decimal number, e.g.
            // "0".
            return String.valueOf(value);
        }
    }
}
