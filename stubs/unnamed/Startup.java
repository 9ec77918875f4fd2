/*
 * Stand-in for the phone's billing (SMS payment) service, which cannot be had here. It keeps the
 * trial counters in its own record store and always answers unpaid: sending a payment fails, so
 * pollChoice never reports a purchase, and only a test's own writeCounter call can mark the game
 * registered.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class Startup {
    /** 0 idle, 1 asking yes or no, 2 sending, 3 the failed result is shown. */
    public static int phase;
    // Counter 0 counts program starts (the trial count), counter 1 is 1 once registered.
    private static byte[] counters = new byte[2];

    public static void init(MIDlet midlet) {
        phase = 0;
        try {
            RecordStore store = RecordStore.openRecordStore("pay", true);
            if (store.getNumRecords() > 0) {
                counters = store.getRecord(1);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (counters[0] < 127) {
            writeCounter(0, counters[0] + 1);
        }
    }

    public static byte readCounter(int index) {
        return counters[index];
    }

    public static void writeCounter(int index, int value) {
        counters[index] = (byte) value;
        try {
            RecordStore store = RecordStore.openRecordStore("pay", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, counters, 0, counters.length);
            } else {
                store.addRecord(counters, 0, counters.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 while waiting, 1 when the player declines or the payment fails, 2 when paid (never
     * here). keys holds the key bits pressed this frame: 32 or 1 << 20 confirm, 1 << 21 back.
     */
    public static int pollChoice(int keys, int item, int price) {
        boolean confirm = (keys & (32 | 1048576)) != 0;
        boolean back = (keys & 2097152) != 0;
        switch (phase) {
        case 0:
            phase = 1;
            break;
        case 1:
            if (confirm) {
                phase = 2;
            } else if (back) {
                phase = 0;
                return 1;
            }
            break;
        case 2:
            // No payment service answers here, so the sending always fails.
            phase = 3;
            break;
        default:
            if (confirm || back) {
                phase = 0;
                return 1;
            }
        }
        return 0;
    }

    public static void drawPrompt(Graphics graphics, int x, int y, int anchor, int item, int price) {
        String[] lines;
        switch (phase) {
        case 1:
            lines = new String[] {"试玩已结束", "是否付费", "开启全部关卡?"};
            break;
        case 2:
            lines = new String[] {"正在发送..."};
            break;
        case 3:
            lines = new String[] {"付费未成功"};
            break;
        default:
            return;
        }
        graphics.setColor(16777215);
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], x, y + i * 20, anchor);
        }
    }
}
