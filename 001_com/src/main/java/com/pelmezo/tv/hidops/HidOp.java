/*
 * Reads and writes the registers of a USB HID device, and through them an I2C bus and an EEPROM.
 * hidWrite and hidRead each send a 4-byte HID SET_REPORT control request that names a 16-bit
 * register, and a read then collects the reply from the IN endpoint. The I2C and EEPROM methods
 * build on these two. They set the chip address in register 0x0110, adjust bit 0x04 of register
 * 0x0008, write the location to register 0x000b and check its bit 0x80, moving the data through
 * registers 0x0009 and 0x000a.
 */
package com.pelmezo.tv.hidops;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.util.Log;

public class HidOp {
    private  final short I2C_CTL_REG  = 0x000b;
    private   final short I2C_DAT_HI   = 0x000a;
    private final short I2C_DAT_LO   = 0x0009;

    // Writes one byte to a device register: first selects the register, then sends the value.
    public int hidWrite(UsbDeviceConnection UsbDevConn, short addr, byte data)
    {
        int     rc;
        byte[] buf             = new byte[4];
        int offset = 0;
        // The packet is 0x60, the register address in little-endian order, then 0x10; for example,
        // addr 0x0283 gives bytes 60 83 02 10.
        buf[offset++] = 0x60;
        buf[offset++] = (byte) (addr & 0x00ff);
        buf[offset++] = (byte) (addr >> 8);
        buf[offset++] = 0x10;
        // 0x21 with request 0x09 is the HID class SET_REPORT request to an interface; 0x200
        // selects output report ID 0, and 3 is the interface number.
        rc = UsbDevConn.controlTransfer(0x21, 0x09, 0x200, 3, buf, 4, 1000);
        if (rc >= 0) {
            // The second packet reuses buf, so byte 0 keeps 0x60 while the value, 1 and 0x20
            // replace the address bytes and 0x10.
            buf[1] = data;
            buf[2] = 1;
            buf[3] = 0x20;
            rc = UsbDevConn.controlTransfer(0x21, 0x09, 0x200, 3, buf, 4, 3000);
            if (rc < 0)
                return rc;
            // Success is reported as 0 rather than as a byte count, and a negative rc from either
            // transfer is passed back unchanged.
            rc = 0;
        }

        return rc;
    }


    public int hidRead(UsbDeviceConnection UsbDevConn,UsbEndpoint epIn, short addr){
        int     rc;
        byte[] buf             = new byte[16];
        int offset = 0;
        buf[offset++] = 0x60;
        buf[offset++] = (byte) (addr & 0x00ff);
        buf[offset++] = (byte) (addr >> 8);
        buf[offset++] = 0x10;
        rc = UsbDevConn.controlTransfer(0x21, 0x09, 0x200, 3, buf, 4, 0);
        if (rc >= 0) {
            // The reply overwrites buf, and byte 1 holds the register value.
            rc = UsbDevConn.bulkTransfer(epIn,buf,4,3000);
            if (rc < 0) {
                return rc;
            } else {
                // Masking turns the signed byte into 0..255, so (byte)0xF0 returns 240 and stays
                // distinct from the negative error codes.
                return buf[1] & 0xff;
            }
        }
        return rc;
    }
    public int i2cInit(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn) {
        int     val;

        // Sets bit 0 of register 0x0100 only when it is clear, so a read of 0x06 writes 0x07. A
        // failed read returns its error code, but the write's result is ignored.
        val = hidRead(UsbDevConn, epIn, (short) 0x0100);
        if (val < 0) {
            return val;
        } else {
            if ((val & 0x0001) == 0) {
                hidWrite(UsbDevConn, (short) 0x0100, (byte) (val | 1));
            }
        }
        return 0;
    }

    public int i2cRead8(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn, byte chip, byte loc)
    {
        int     val;

        // The chip address register is rewritten only when its value differs, which saves a
        // transfer on repeated accesses to one chip.
        val = hidRead(UsbDevConn, epIn, (short) 0x0110);
        if (val != chip)
        {
            hidWrite(UsbDevConn, (short) 0x0110, chip);
        }

        val = hidRead(UsbDevConn, epIn, (short) 0x0008);
        hidWrite(UsbDevConn, (short) 0x0008, (byte) (val | 0x04));

        // The location keeps its low six bits and gains bit 0x80, so 0x45 becomes 0x85.
        loc = (byte) (loc & 0x3f | 0x80);
        hidWrite(UsbDevConn, (short) 0x000b, loc);

        val = hidRead(UsbDevConn, epIn, (short) 0x000b);
        if (val < 0)
            return -1;
        val = val & 0x80;
        // Data is read from 0x0009 only when bit 0x80 of 0x000b is clear after the command; a set
        // bit or a failed status read gives -1.
        if (val == 0x00)
        {
            int data = hidRead(UsbDevConn, epIn, (short) 0x0009);
            return data;
        }
        return -1;
    }

    public int i2cWrite8(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn,byte chip, byte loc, byte data)
    {
        int     val;
        val = hidRead(UsbDevConn, epIn, (short) 0x0110);
        if (val != chip)
        {
            hidWrite(UsbDevConn, (short) 0x0110, chip);
        }
        val = hidRead(UsbDevConn, epIn, (short) 0x0008);
        hidWrite(UsbDevConn, (short) 0x0008, (byte) (val | 0x04));
        hidWrite(UsbDevConn, (short) 0x0009, (byte) (data & 0xff));

        // Sets the top two bits instead of bit 0x80 alone, so location 0x05 becomes 0xC5.
        loc |= (byte) 0xc0;
        hidWrite(UsbDevConn, (short) 0x000b, loc);
        val = hidRead(UsbDevConn, epIn, (short) 0x000b);
        if (val < 0)
        {
            return -1;
        }
        if ((val & 0x80) != 0x00) return -1;
        return 0;
    }

    public  int setMixer(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn,byte data)
    {
        // Writes data to location 0 of I2C chip 0x2e and returns i2cWrite8's 0 or -1.
        return (i2cWrite8(UsbDevConn, epIn, (byte) 0x2e, (byte) 0, data));
    }

    public int setPlaybackVol(UsbDeviceConnection UsbDevConn,byte data) {
        // Errors from all three writes are ignored, and 0 is always returned.
        hidWrite(UsbDevConn, (short) 0x0200, (byte) 0xff);
        // The volume is shifted left one bit and truncated to a byte, so 10 is written as 20 and
        // 0x50 as 0xA0.
        hidWrite(UsbDevConn, (short) 0x0283, (byte) (data << 1));
        hidWrite(UsbDevConn, (short) 0x0284, (byte) (data << 1));
        return 0;
    }

    public int setRecordVol(UsbDeviceConnection UsbDevConn, byte data) {
        return (hidWrite(UsbDevConn, (short) 0x0282, (byte) (data << 1)));
    }


    public int eepromWrite(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn,byte loc, short[] buf, int len)
    {
        byte       chip;
        int             val;
        int             i = 0, j = len;

        // I2C address of the EEPROM
        chip = (byte) 0x50;
        val = hidRead(UsbDevConn, epIn, (short) 0x0110);
        if (val != chip) {
            hidWrite(UsbDevConn, (short) 0x0110, chip);
        }
        val = hidRead(UsbDevConn, epIn, (short) 0x0008);
        // Clears bit 0x04 only when it is set, the opposite of i2cRead8 and i2cWrite8; for
        // example, 0x06 becomes 0x02.
        if ((val & 0x04) != 0) {
            hidWrite(UsbDevConn, (short) 0x0008, (byte) (val & 0xfb));
        }

        // Each 16-bit word goes to one location, and buf needs at least len entries; a len of 0
        // writes nothing and returns 0.
        while (j != 0) {
            // The high byte goes to 0x000a and the low byte to 0x0009, so 0x1234 is sent as 0x12
            // and 0x34.
            hidWrite(UsbDevConn, I2C_DAT_HI, (byte) (buf[i] >> 8));
            hidWrite(UsbDevConn, I2C_DAT_LO, (byte) (buf[i] & 0xff));

            loc |= (byte) 0xc0;

            hidWrite(UsbDevConn, (short) 0x000b, loc);
            val = hidRead(UsbDevConn, epIn, (short) 0x000b);
            if ((val & 0x80) != 0x00) {
                // Returns how many words were written before bit 0x80 of 0x000b was found set, so
                // a partial write returns less than len.
                return i;
            }
            i++;
            loc++;
            j--;
        }
        return i;
    }

    public int eepromRead(UsbDeviceConnection UsbDevConn, UsbEndpoint epIn,byte loc, short[] buf, int len) {
        byte            chip;
        int             val;
        int             i = 0;
        int             j = len;


        // I2C address of the EEPROM
        chip = (byte) 0x50;
        val = hidRead(UsbDevConn, epIn, (short) 0x0110);
        Log.d("Read E2P", "Read val = " + val);
        if (val != chip) {
            hidWrite(UsbDevConn, (short) 0x0110, chip);
        }

        val = hidRead(UsbDevConn, epIn, (short) 0x0008);
        if ((val & 0x04) != 0) {
            hidWrite(UsbDevConn, (short) 0x0008, (byte) (val & 0xfb));
        }

        while (j != 0) {
            // Clears both top bits and then sets only 0x80, so location 0x03 is sent as 0x83.
            loc &= ~0xc0;
            loc |= (byte) 0x80;

            hidWrite(UsbDevConn, (short) 0x000b, loc);
            val = hidRead(UsbDevConn, epIn, (short) 0x000b);
            if ((val & 0x80) != 0x00) return i;

            // The word is rebuilt from the low byte in 0x0009 and the high byte in 0x000a, so 0x34
            // and 0x12 give 0x1234.
            buf[i] = (short) (hidRead(UsbDevConn, epIn, I2C_DAT_LO) & 0xff);
            buf[i] |= (short) (hidRead(UsbDevConn, epIn, I2C_DAT_HI) << 8);
            i++;
            loc++;
            j--;
            Log.d("E2P Read", "val" + i+"||"+buf[i - 1]);
        }
        return i;
    }
}
