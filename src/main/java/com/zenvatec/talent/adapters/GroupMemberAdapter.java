package com.zenvatec.talent.adapters;
public class GroupMemberAdapter {}
