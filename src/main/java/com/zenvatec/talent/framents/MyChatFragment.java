package com.zenvatec.talent.framents;
public class MyChatFragment {}
