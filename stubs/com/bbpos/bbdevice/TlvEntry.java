// Stand-in for the card-reader SDK's CAPK entry: the seven TLV values (hex text) that
// EmvSwipeController.loadCapk(TlvEntry) sends, named by their tags.
package com.bbpos.bbdevice;

public class TlvEntry {
    public String valueDF824A;
    public String valueDF824B;
    public String value9F22;
    public String valueDF824D;
    public String valueDF8250;
    public String valueDF824E;
    public String valueDF824F;
}
