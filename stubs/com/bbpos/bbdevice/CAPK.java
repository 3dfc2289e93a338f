// Stand-in for the card-reader SDK's CAPK (certification authority public key) record: plain data,
// one field per TLV tag that a CAPK load sends. Only location, rid and index are named by the code
// (DF824A, DF824B, 9F22); the other four keep their tag names.
package com.bbpos.bbdevice;

public class CAPK {
    public String location;    // DF824A
    public String rid;         // DF824B
    public String index;       // 9F22
    public String valueDF824D;
    public String valueDF8250;
    public String valueDF824E;
    public String valueDF824F;
}
