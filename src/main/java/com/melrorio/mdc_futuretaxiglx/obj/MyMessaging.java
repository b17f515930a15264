/*
 * Keeps an in-memory queue of outgoing client messages and drives their sending and resending
 * until the server acknowledges them. saveMessage adds entries, skipping duplicates unless forced,
 * and lastID numbers each one. Repeated calls to tryToSendOut build each entry's wire string with
 * getServerMessage and pass it to the ready-to-send listener, resending on a tick count and
 * dropping entries that are finished or have run out of tries. Acknowledgement data is decoded by
 * RemoveDataMessage or RemoveDataMessageWID, which delete the matching queued entries and tell the
 * ack listener the command code. The two enums give the numeric command codes used in each
 * direction.
 */
package com.melrorio.mdc_futuretaxiglx.obj;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class MyMessaging extends Activity {
    /**
     * Log tag used by tryToSendOut when it catches an error.
     */
    private final String sMsgTAG = "sndMsg";

    /**
     * Resend interval in tryToSendOut ticks: SentTime counts up, and once it passes this value it
     * is reset to 0, so a retriable message goes out again every 11 calls.
     */
    private static final int RETRY_TIME = 10;
    /**
     * Upper limit for SentCount. A message is kept while SentCount is at most 10, so it can be
     * sent up to 11 times before tryToSendOut drops it.
     */
    private static final int TimesToSend = 10;

    /**
     * Callback that receives each fully built wire string from tryToSendOut; the actual
     * transmission happens there.
     */
    public interface OnReadyToSendListener {
        public void OnReadyToSend(String s);
    }

    /**
     * Callback told the command code of every acknowledgement entry decoded from raw ack data,
     * whether or not a queued message matched it.
     */
    public interface OnReceivedAckListener {
        public void OnReceivedAck(int Command);
    }

    // ==================== SERVER ===================== //

    public enum PCtoMobileCommand {
        /**
         * Codes for commands coming from the server to the mobile. The values are not contiguous,
         * and getValue returns the number given here.
         */
        NotInListCommand(0),
        STARTUPDATE(1),
        IPCHANGED(2),
        CONNCHANGED(3),
        BREAKRESPONSE(4),
        AREADUMP(5),
        FULLSTACKUPDATE(7),
        FULLSTACKUPDATEWFB(8),
        STACKUPDATE(9),
        SHORTSTACKUPDATE(10),
        ZAPREJECT(11),
        UNZAPREJECT(12),
        JOBOFFER(13),
        PUSHJOB(14),
        JOBUPDATE(15),
        PRIVATEMESSAGE(17),
        GENERALMESSAGE(21),
        JOBRECOVERY(25),
        JOBREF(26),
        JOBTARIFF(27),
        JOBSMS(28),
        JobDirectionCmnd(29),
        FORCEDCLEAR(30),
        PRIVATERANK(33),
        VOICEDISABLED(36),
        VOICEENABLED(37),
        ZAPDRIVER(40),
        UNZAPDRIVER(41),
        PMESSAGE(42),
        GMESSAGE(43),
        RANK(45),
        NAVIGATE(46),
        PAYMENTVALIDATION(47),
        PAYMENTRESPONSE(48),
        TRACKING_INIT(50),
        LIVE_TRACKING_SETUP(51),
        LIVE_TRACKING_REQUEST(52),
        PINGREQUEST(53),
        MDT_PARAM_SETUP(54),
        MDT_PARAM_REQUEST(55),
        ACKNOWLEDGE(56),
        CMNDACKNOWLEDGE(57),
        SERVERCOMMAND(58),
        SERVERSTATUS(59),
        LICENSE(61),
        RESPONSECALLBACK(63),
        RESPONSEaRINGBACK(64),
        RESPONSElRINGBACK(65),
        RESPONSEsRINGBACK(66),
        RESPONSEVOIP(67),
        RESPONSEVOICE(68),
        RESPONSEPHONE(69),
        HANDSHAKEREQUEST(70),
        HANDSHAKEVERIFICATION(71),
        LOGINRESPONSE(72),
        LOGOUTRESPONSE(73),
        ACCESSCONTROL(74),
        TIMEUPDATE(75),
        SYSTEMBLOCKED(76),
        SYSTEMSHUTDOWN(77),
        SYSTEMDOWN(78),
        SYSTEMUP(79),
        MOBILEAREADUMP(80),
        MOBILESETUP(81),
        GPSSATNAVSETUP(82),
        FARETRANSFER(83),
        VOICESETUP(84),
        AUTOPLOTTRANSFER(85),
        INCZONETRANSFER(86),
        ROWZONETRANSFER(87),
        BIDSETUP(88),
        BIDLISTTRANSFER(89),
        DOWNLOADRESPONSE(90),
        UPDATERESPONSE(91),
        UPDATENOTEXIST(92),
        INSTRUCTIONRESPONSE(93),
        FILERESPONSE(94),
        STATUSRESPONSE(95),
        SETUPRESPONSE(96),
        UPDATENOTCOMPELETE(97),
        UPDATEFINISHED(98),
        DODOSSHELL(99),
        TNCCONREQUEST(100),
        TNCSMSTEXT(101),
        TNCSMSCMND(102),
        TNCSMSALERT(103),
        NEWBASESMSNO(104),
        SMSCMND(105),
        RINGBACKREQUEST(111),
        TEXTBACKREQUEST(113),
        Separator(124),
        LastCommand(130),
        startTracking(202),
        endTracking(203);


        /**
         * Numeric code compared against raw command bytes.
         */
        private int value;

        PCtoMobileCommand(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }
    }

    // ================== MOBILE ==================== //
    public enum MobiletoPCCommand {
        /**
         * Codes for commands the mobile sends to the server. These values are stored in
         * ClientMessage.CommandByte, and RemoveTaxiClearMsgs and RemoveTaxiJobMsgs select queued
         * messages by ranges and sets of them. Some numbers, such as 56 and 57, match the
         * server-side enum.
         */
        NotInListCommand(0),
        START(1),
        CLEAR_START(2),
        SHORTBREAKDONE(3),
        LONGBREAKDONE(4),
        CLEAR_CAR(5),
        VOICEREQUEST(6),
        RINGBACKREQUEST(7),
        LOGON(8),
        LOGOFF(9),
        CONNECTION(10),
        SUSPEND(11),
        READYTOGO(12),
        PUSHJOBRECEIVED(13),
        MULTIJOBRECEIVED(14),
        SENDTEXTMESSAGE(15),
        JOBRECEIVED(16),
        JOBACCEPTED(17),
        JOBREFUSED(18),
        MOBILEBUSY(19),
        MOBILERESPONSE(20),
        NOSHOWCODE(21),
        POBCODE(22),
        SOONTOCLEAR(23),
        DRIVERARRIVED(24),
        PANICCODE(25),
        SENDBACKJOB(26),
        NEWDESTINATION(27),
        REQSENDBACKJOB(28),
        REQNOSHOWJOB(29),
        RECOVERJOB(30),
        JOBTIMEOUT(31),
        BIDFORJOB(32),
        JOBDONE(33),
        ENROUTE(34),
        JOBCOMMAND(35),
        FLAGDOWN(36),
        FARECODE(37),
        GPSPICKUP(38),
        GPSDROPOFF(39),
        MDTCOMMAND(40),
        GPSPOSITION(41),
        REQTEXTCUSTOMER(42),
        GPSPLOT(43),
        VIRTUALPLOT(44),
        NOT_READY(45),
        PAYMENTRESULT(46),
        NEWBOOKING(47),
        PAYMENTDETAIL(48),
        MDTRESPONSE(49),
        REQFLIGHT(50),
        REQFLIGHTONJOB(51),
        MOBILESTATUS(52),
        PINGSTATUS(53),
        STATUSREQUEST(54),
        STACKREQUEST(55),
        ACKNOWLEDGE(56),
        CMNDACKNOWLEDGE(57),
        BIDONPOB(58),
        FARBIDFORJOB(59),
        REQUESTLICENSE(61),
        REQUESTCALLBACK(63),
        REQUESTaRINGBACK(64),
        REQUESTlRINGBACK(65),
        REQUESTsRINGBACK(66),
        REQUESTVOIP(67),
        REQUESTVOICE(68),
        REQUESTPHONE(69),
        HANDSHAKEREQUEST(70),
        HANDSHAKERESPONSE(71),
        LOGINREQUEST(72),
        LOGOUTREQUEST(73),
        SOSCODE(74),
        TIMEREQUEST(75),
        TNCCONNECTIONSTATUS(76),
        TNCCONNECTIONREQUEST(77),
        CONNECTIONSTATUS(78),
        CONNECTIONREQUEST(79),
        REQUESTAREADUMP(80),
        REQMOBILESETUP(81),
        REQGPSSATNAVSETUP(82),
        REQFARETRANSFER(83),
        REQVOICESETUP(84),
        DATATRANSFER(85),
        DOWNLOADREQUEST(90),
        UPDATEREQUEST(91),
        FILEREQUEST(92),
        INSTRUCTIONREQUEST(93),
        MARSHALREQUEST(95),
        SETUPREQUEST(96),
        RUNTIMEERROR(98),
        GOTDOSSHELL(99),
        TNCCONSTATUS(100),
        SMSPLAINRECEIVED(101),
        SMSMDTRECEIVED(102),
        SMSRESULT(103),
        SMSTEXTRECEIVED(105),
        SMSALERTRECEIVED(106),
        SMSTEXTSTARTED(107),
        SMSALERTSTARTED(108),
        RINGBACKRESPONSE(111),
        RINGBACKRESULT(112),
        TEXTGBACKRESPONSE(113),
        TEXTBACKRESULT(114),
        TEXTMESSAGERESPONSE(117),
        Separator(124),
        LastCommand(130);

        private int value;

        MobiletoPCCommand(int value) {
            this.value = value;
        }


        public int getValue() {
            return value;
        }

    }

    /**
     * Direction of a queued message; tryToSendOut only sends Outgoing entries and removes any
     * other type.
     */
    public enum MessageType {
        Incomming,
        Outgoing
    }

    /**
     * Lifecycle of a queued message. tryToSendOut moves NewMessage to Sent on the first send and
     * to Retried on later sends, and drops entries in AckReceived or SentSuccessful.
     */
    public enum MessageStatus {
        None,
        NewMessage,
        ReadyToSend,
        Sent,
        Retried,
        AckReceived,
        SentSuccessful
    }

    /**
     * One queued message. It is an inner class, so each instance belongs to an enclosing
     * MyMessaging object.
     */
    public class ClientMessage {
        public MessageType Type;
        public MessageStatus Status;
        public int CompanyID;
        public String SocketId;
        public String SocketName;
        public Date MessageTime;
        public int CommandByte;
        public int CurrentZone;
        public int ReserveByte;
        public char Flags;
        public String MessageHeader;
        public String MessageDetail;
        public String TerminalId;
        public String GPSPosition;
        /**
         * Number of times tryToSendOut has handed this message to the listener.
         */
        public int SentCount;
        /**
         * Ticks since the last send; 0 means the message is due on the next tryToSendOut call.
         */
        public int SentTime;
        /**
         * Sequence number taken from lastID, which the server echoes back so that
         * RemoveMsgsWithSpecCmnd can remove exactly this copy.
         */
        public byte ID;
        /**
         * When false, tryToSendOut sends the message once and removes it on the next call because
         * its status is then Sent.
         */
        public boolean Retriable;
        public boolean Tag;

        /**
         * The defaults make the message Outgoing and NewMessage, due immediately, retriable and
         * addressed to socket "0" named "Server". The string literals here are the same interned
         * instances that the short saveMessage uses.
         */
        public ClientMessage() {
            Type = MessageType.Outgoing;
            Status = MessageStatus.NewMessage;
            CompanyID = 48;
            SocketId = "0";
            SocketName = "Server";
            SentCount = 0;
            SentTime = 0;
            Retriable = true;
            Tag = false;
        }

    }

    /**
     * End-of-message marker: the character with code 7 wrapped in angle brackets, appended by both
     * message builders.
     */
    private final String _Terminator = "<" + Character.toString((char) 7) + ">";
    /**
     * Queue in send order; index 0 is sent first. It is changed by saveMessage, tryToSendOut and
     * all the Remove methods.
     */
    private ArrayList<ClientMessage> Messages = new ArrayList<ClientMessage>();
    /**
     * Byte counter that is incremented before each new message, so the first ID is 1 and after 127
     * it wraps to -128.
     */
    private byte lastID = 0;
    private OnReadyToSendListener ReadyToSendListener = null;
    private OnReceivedAckListener ReceivedAckListener = null;

    public MyMessaging() {

    }

    public int count() {
        return Messages.size();
    }

    /**
     * Replaces any earlier listener; when it is null, tryToSendOut still marks messages as sent.
     */
    public void setOnReadyToSendListener(OnReadyToSendListener Callback) {
        this.ReadyToSendListener = Callback;
    }

    public void setOnReceivedAckListener(OnReceivedAckListener Callback) {
        this.ReceivedAckListener = Callback;
    }

    /**
     * Builds a tagged message in which header and detail are wrapped in MH and MD tags. For
     * example, ("T1", "H", "D", "") gives <CN>T1</CN><MH>H</MH><MD>D</MD> followed by the
     * terminator. Empty or null optional parts are left out, and a null TerminalId is written as
     * the text null by string concatenation.
     */
    public String getNewServerMessage(String TerminalId, String Header, String Detail, String GPSPosition) {
        try {
            String str = "";
            str += "<CN>" + TerminalId + "</CN>";
            if (Header != null && !Header.equals("")) {
                str += "<MH>" + Header + "</MH>";
            }
            if (Detail != null && !Detail.equals("")) {
                str += "<MD>" + Detail + "</MD>";
            }
            if (GPSPosition != null && !GPSPosition.equals("")) {
                str += "<GP>" + GPSPosition + "</GP>";
            }
            // The terminator goes last so that the receiver can find the message boundary.
            str += _Terminator;
            return str;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as getNewServerMessage, except that header and detail are inserted as raw text with no
     * tags, so callers must pass them already formatted. tryToSendOut uses this form.
     */
    public String getServerMessage(String TerminalId, String Header, String Detail, String GPSPosition){
        try {
            String str = "";
            str += "<CN>" + TerminalId + "</CN>";
            if (Header != null && !Header.equals("")){
                 str += Header;
            }
            if (Detail != null && !Detail.equals("")){
                str += Detail;
            }
            if (GPSPosition != null && !GPSPosition.equals("")){
                str += "<GP>" + GPSPosition + "</GP>";
            }
            str += _Terminator;
            return str;
        } catch (Exception e){
            return "";
        }
    }

    /**
     * Meant to be called repeatedly, with each call as one tick. It returns false only when the
     * listener or message building throws, or when the loop itself fails. An empty queue returns
     * true.
     */
    public boolean tryToSendOut(){
        boolean Result = false;
        try {
            boolean AllSent = true;
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()){
                ClientMessage currentMessage = iterator.next();
                // A message is kept only while it is outgoing, under the send limit, not
                // acknowledged or completed, and either not yet sent or retriable. Anything else
                // is removed in the else branch below.
                if (currentMessage.Type == MessageType.Outgoing && currentMessage.SentCount <= TimesToSend && (currentMessage.Status != MessageStatus.AckReceived) && (currentMessage.Status != MessageStatus.SentSuccessful) && ((currentMessage.Status != MessageStatus.Sent) || (currentMessage.Retriable))) {
                    // Example: after the first send SentTime is 1, calls 2 to 11 raise it to 11,
                    // and on call 12 it is reset here and the message is sent again.
                    if (currentMessage.SentTime > RETRY_TIME){
                        currentMessage.SentTime=0;
                    }
                    if (currentMessage.SentTime == 0) {
                        try {
                            String Message = getServerMessage(currentMessage.TerminalId, currentMessage.MessageHeader, currentMessage.MessageDetail, currentMessage.GPSPosition);
                            // Status and SentCount are still updated below even if the listener
                            // throws, so a failed hand-off uses up one of the tries.
                            if (ReadyToSendListener != null) {
                                ReadyToSendListener.OnReadyToSend(Message);
                            }
                        } catch (Exception err){
                            AllSent = false;
                        }
                        // The first send sets Sent, and every later send sets Retried.
                        if ((currentMessage.Status == MessageStatus.Sent) || (currentMessage.Status == MessageStatus.Retried)){
                            currentMessage.Status = MessageStatus.Retried;
                        } else {
                            currentMessage.Status = MessageStatus.Sent;
                        }
                        currentMessage.SentCount++;
                    }
                    // Incremented on every call, including the call that sends, so a message that
                    // was just sent reads 1 afterwards.
                    currentMessage.SentTime++;
                } else {
                    // Removal through the iterator is what allows deletion during the loop without
                    // a ConcurrentModificationException.
                    iterator.remove();
                }
            }
            Result = AllSent;
        } catch (Exception err){
            Log.d(sMsgTAG,"tryToSendOut: Err.",err);
        }
        return Result;
    }

    /**
     * Duplicate check for saveMessage. SocketId and SocketName are compared with ==, that is by
     * reference, so only the same String instances match, while the command is compared by value.
     */
    private boolean ThisMsgExist(String SocketId, String SocketName, int CommandByte) {
        try {
            for (ClientMessage currentMessage : Messages) {
                if (currentMessage.CommandByte == CommandByte && currentMessage.SocketId == SocketId && currentMessage.SocketName == SocketName) {
                    return true;
                }
            }
        } catch (Exception err) {
        }
        return false;
    }

    /**
     * Queues a message for the default server socket. When Force is false and a message with the
     * same command is already queued for that socket, nothing is added but true is still returned.
     * False is returned only if an exception occurs.
     */
    public boolean saveMessage(String TerminalId, int CommandByte, String Header, String Detail, String GPSPosition, boolean retriable, boolean Force, boolean TopOfList) {
        boolean Result = true;
        try {
            String SocketId = "0";
            String SocketName = "Server";
            if (Force || !ThisMsgExist(SocketId, SocketName, CommandByte)) {
                ClientMessage NewMessage = new ClientMessage();
                // Incremented only when a message is actually added, so skipped duplicates do not
                // use up IDs.
                lastID++;
                NewMessage.Type = MessageType.Outgoing;
                NewMessage.Status = MessageStatus.NewMessage;
                NewMessage.TerminalId = TerminalId;
                NewMessage.ID = lastID;
                NewMessage.CommandByte = CommandByte;
                NewMessage.MessageHeader = Header;
                NewMessage.MessageDetail = Detail;
                NewMessage.GPSPosition = GPSPosition;
                NewMessage.Retriable = retriable;
                // Putting the message at index 0 makes it the first one sent on the next
                // tryToSendOut call.
                if (TopOfList){
                    Messages.add(0,NewMessage);
                } else {
                    Messages.add(NewMessage);
                }
            }
        } catch (Exception e) {
            Result = false;
        }
        return Result;
    }

    /**
     * Same as the other saveMessage, but for a given socket. The byte CommandByte is widened to
     * int, so values from -128 to -1 are stored as negative numbers.
     */
    public boolean saveMessage(String SocketId, String SocketName, String TerminalId, byte CommandByte, String Header, String Detail, String GPSPosition, boolean retriable, boolean Force, boolean TopOfList) {
        boolean Result = true;
        try {
            if (Force || !ThisMsgExist(SocketId, SocketName, CommandByte)) {
                ClientMessage NewMessage = new ClientMessage();
                lastID++;
                NewMessage.Type = MessageType.Outgoing;
                NewMessage.Status = MessageStatus.NewMessage;
                NewMessage.SocketId = SocketId;
                NewMessage.SocketName = SocketName;
                NewMessage.TerminalId = TerminalId;
                NewMessage.ID = lastID;
                NewMessage.CommandByte = CommandByte;
                NewMessage.MessageHeader = Header;
                NewMessage.MessageDetail = Detail;
                NewMessage.GPSPosition = GPSPosition;
                NewMessage.Retriable = retriable;
                if (TopOfList){
                    Messages.add(0,NewMessage);
                } else {
                    Messages.add(NewMessage);
                }
            }
        } catch (Exception e) {
            Result = false;
        }
        return Result;
    }




    /**
     * Removes every queued message with this command, on any socket. It returns false only if
     * iteration throws.
     */
    public boolean RemoveMsgsLikeSpecCmnd(int SentCommand) {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.CommandByte == SentCommand) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Removes messages that match both command and ID. The ID is compared as a signed byte, so it
     * must be passed exactly as it was stored.
     */
    public boolean RemoveMsgsLikeSpecCmnd(int SentCommand,byte MsgID) {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.CommandByte == SentCommand && Msg.ID == MsgID) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Used by RemoveDataMessageWID. For example, a stored ID of -128 reads as 128 and matches an
     * ack code of 128.
     */
    public boolean RemoveMsgsWithSpecCmnd(String SocketId, String SocketName, int SentCommand, int MsgID) {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                // MsgID is the unsigned code from the ack, so the signed byte ID is read as 0 to 255
                if (Msg.SocketId == SocketId && Msg.SocketName == SocketName && Msg.CommandByte == SentCommand && (Msg.ID & 0xFF) == MsgID) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Removes every message with this command on the given socket, whatever its ID. Used by
     * RemoveDataMessage, one command at a time.
     */
    public boolean RemoveMsgsWithSpecCmnd(String SocketId, String SocketName, int SentCommand)
    {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.SocketId == SocketId && Msg.SocketName == SocketName && Msg.CommandByte == SentCommand) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * Byte overload in which both command and ID are compared as signed values. Calls made with
     * int arguments resolve to the int overload instead.
     */
    public boolean RemoveMsgsWithSpecCmnd(String SocketId, String SocketName, byte SentCommand, byte MsgID) {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.SocketId == SocketId && Msg.SocketName == SocketName && Msg.CommandByte == SentCommand && Msg.ID == MsgID) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Turns each character into an int code. Codes 0 to 255 are kept as they are, and codes 65280
     * to 65535 wrap to 0 to 255. For example, 65300 plus 256 is 65556, and minus 65536 that is 20.
     * Other codes end up at 256 or higher. A null str throws, so callers check for it first.
     */
    public int[] stringToIntASCII(String str) {
        char[] Chars = str.toCharArray();
        int[] IntAscii = new int[Chars.length];
        for (int i=0; i<IntAscii.length; i++){
            IntAscii[i] = Chars[i];
            // Characters outside the single-byte range are shifted up by 256
            if (IntAscii[i] >= 256) {
                IntAscii[i] = IntAscii[i] + 256;
            }
            // Only codes that reached 65536 or more after the shift are wrapped back down.
            if (IntAscii[i] >= 65536){
                IntAscii[i] = IntAscii[i] - 65536;
            }
        }
        return IntAscii;
    }

    /**
     * Decodes an acknowledgement string of command and message-ID pairs. For each pair it deletes
     * the matching message on this socket and notifies the ack listener. Null or empty input does
     * nothing.
     */
    public void RemoveDataMessageWID(String SocketId, String SocketName, String RawData) {
        if (RawData == null || RawData.equals("")){
            return;
        }
        try {
            int p = 0;
            int commandByte = 0;
            int commandID = 0;
            int[] ansCmnd = stringToIntASCII(RawData);
            // Each entry is four characters: command, separator, message id, separator
            while (p < ansCmnd.length) {
                commandByte = ansCmnd[p++];
                p++;
                // If the data ends after a command character with no ID, this read throws. The
                // exception is caught silently, so the entries already processed stay removed and
                // the partial entry is ignored.
                commandID = ansCmnd[p++];
                p++;
                RemoveMsgsWithSpecCmnd(SocketId, SocketName, commandByte, commandID);
                // The listener is called for every decoded entry, even when no queued message
                // matched.
                if (ReceivedAckListener != null) {
                    ReceivedAckListener.OnReceivedAck(commandByte);
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * Treats every character of RawData as one acknowledged command code. For each one it removes
     * all messages with that command on this socket and notifies the ack listener.
     */
    public void RemoveDataMessage(String SocketId, String SocketName, String RawData) {
        if (RawData == null || RawData.equals("")){
            return;
        }
        try {
            int p = 0;
            int commandByte = 0;
            int[] ansCmnd = stringToIntASCII(RawData);
            while (p < ansCmnd.length) {
                commandByte = ansCmnd[p++];
                RemoveMsgsWithSpecCmnd(SocketId, SocketName, commandByte);
                if (ReceivedAckListener != null) {
                    ReceivedAckListener.OnReceivedAck(commandByte);
                }
            }
        } catch (Exception e){

        }
    }

    /**
     * Removes the given socket's messages whose command code is below 13, from 40 to 45, or from
     * 52 to 80. Job-progress codes such as 16, 17 and 22 to 24 are left in the queue.
     */
    public boolean RemoveTaxiClearMsgs(String SocketId, String SocketName) {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.SocketId == SocketId
                        && Msg.SocketName == SocketName
                        && (Msg.CommandByte < MobiletoPCCommand.PUSHJOBRECEIVED.getValue()
                        || ((Msg.CommandByte >= MobiletoPCCommand.MDTCOMMAND.getValue()) && (Msg.CommandByte <= MobiletoPCCommand.NOT_READY.getValue()))
                        || ((Msg.CommandByte >= MobiletoPCCommand.MOBILESTATUS.getValue()) && (Msg.CommandByte <= MobiletoPCCommand.REQUESTAREADUMP.getValue())))) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Removes job-related messages, with codes 13, 14, 16, 17, 22, 23 and 24, on every socket. It
     * returns false only if iteration throws.
     */
    public boolean RemoveTaxiJobMsgs() {
        try {
            Iterator<ClientMessage> iterator = Messages.iterator();
            while (iterator.hasNext()) {
                ClientMessage Msg = iterator.next();
                if (Msg.CommandByte == MobiletoPCCommand.JOBRECEIVED.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.MULTIJOBRECEIVED.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.PUSHJOBRECEIVED.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.JOBACCEPTED.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.DRIVERARRIVED.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.POBCODE.getValue()
                        || Msg.CommandByte == MobiletoPCCommand.SOONTOCLEAR.getValue()) {
                    iterator.remove();
                }
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
