package pl.com.galmelix.crypto.provider.toolkit;

/*
 * SlotState
 * 
 * State of a slot and of its token as the PKCS#11 module reports it:
 * the flags of CK_SLOT_INFO and of CK_TOKEN_INFO.
 */
public class SlotState {

	private final long slotFlags;
	private final long tokenFlags;

	public SlotState(long slotFlags, long tokenFlags) {
		this.slotFlags = slotFlags;
		this.tokenFlags = tokenFlags;
	}

	@Override
	public String toString() {
		// Both flag sets in hex, joined by a colon. For example, slot flags 7 and token flags
		// 0x40d give "7:40d".
		return Long.toHexString(slotFlags) + ":" + Long.toHexString(tokenFlags);
	}
}
