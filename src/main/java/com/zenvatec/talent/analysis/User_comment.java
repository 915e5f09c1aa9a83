package com.zenvatec.talent.analysis;
public class User_comment {}
