package com.zenvatec.talent.analysis;
public class CategoryManageAnalysis {}
