/*
 * Replaces Chip's native methods under Robolectric with forwards to one ContactlessCard per
 * shadow. Each @Implementation passes its arguments unchanged and returns the card's result. The
 * card is built from the chip's tag and timeout on the first call that needs it.
 */
package com.tordevia.nfc;

import com.tordevia.cardpay.ContactlessCard;
import com.tordevia.cardpay.VirtualCard;
import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;

/** Binds Chip's natives to the card-library stand-in, talking to the virtual card of the tag (else IsoDep). */
@Implements(Chip.class)
public class ShadowChip {
    @RealObject
    private Chip chip;
    private ContactlessCard card;

    /**
     * Built once and then reused for every later forward on this chip, including calls made after
     * releaseResource.
     */
    private ContactlessCard card() {
        if (card == null) {
            VirtualCard virtual = VirtualCard.of(chip.getTag());
            card = new ContactlessCard(virtual != null ? virtual : ContactlessCard.isoDep(chip.getTag(), chip.getTimeout()));
        }
        return card;
    }

    @Implementation
    protected boolean NFC_CPU() {
        return card().NFC_CPU();
    }

    @Implementation
    protected void releaseResource() {
        card().releaseResource();
    }

    @Implementation
    protected Object queryRecord(ArrayList<String> list) {
        return card().queryRecord(list);
    }

    @Implementation
    protected Object execute_network_APDU(ArrayList<Apdus> list, String[] temps) {
        return card().execute_network_APDU(list, temps);
    }

    @Implementation
    protected Object AkeyTest(ArrayList<AKeyApdus> list) {
        return card().AkeyTest(list);
    }

    @Implementation
    protected Object execute_netWork_ToupApdu(ArrayList<ApdusForOut> list) {
        return card().execute_netWork_ToupApdu(list);
    }
}
