package com.zenvatec.talent.inner;
public class UserStory implements java.io.Serializable {}
