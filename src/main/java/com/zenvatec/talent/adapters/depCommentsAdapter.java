package com.zenvatec.talent.adapters;
public class depCommentsAdapter {}
