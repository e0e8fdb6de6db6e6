/*
 * Maps purchase service kinds to and from short lowercase string codes. toString gives each
 * constant its code, and parse turns a code back into a constant, falling back to UNDEF for any
 * text it does not know.
 */
package io.meltavel.metashield.vpn.utils.models;

/** SERVICE VALUES */
public enum PurchaseService {
  VPN,
  CHECKLIST_VPN,
  VPN_SLOT,
  VPN_IP,
  VPN_SERVER,
  UNDEF;

  /** Each service has unique code */
  private static final String VPN_VAL = "vpn";

  private static final String CHECKLIST_VPN_VAL = "checklistvpn";

  private static final String VPN_SLOT_VAL = "vpnslot";

  private static final String VPN_IP_VAL = "vpnip";

  private static final String VPN_SERVER_VAL = "vpnserver";

  private static final String UNDEF_VAL = "undef";

  @Override
  public String toString() {
    switch (this) {
      case CHECKLIST_VPN:
        {
          return CHECKLIST_VPN_VAL;
        }
      case VPN_SLOT:
        {
          return VPN_SLOT_VAL;
        }
      case VPN_IP:
        {
          return VPN_IP_VAL;
        }
      case VPN_SERVER:
        {
          return VPN_SERVER_VAL;
        }
      case VPN:
        {
          return VPN_VAL;
        }
      default:
        {
          return UNDEF_VAL;
        }
    }
  }

  public static PurchaseService parse(String service) {
    // Lowercasing first makes matching ignore case: "VpnSlot" becomes "vpnslot" and parses to
    // VPN_SLOT. A null argument throws NullPointerException here instead of returning UNDEF.
    String ser = service.toLowerCase();
    switch (ser) {
      case VPN_VAL:
        {
          return VPN;
        }
      case CHECKLIST_VPN_VAL:
        {
          return CHECKLIST_VPN;
        }
      case VPN_IP_VAL:
        {
          return VPN_IP;
        }
      case VPN_SLOT_VAL:
        {
          return VPN_SLOT;
        }
      case VPN_SERVER_VAL:
        {
          return VPN_SERVER;
        }
      default:
        {
          return UNDEF;
        }
    }
  }
}
