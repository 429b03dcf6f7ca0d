package com.IxneRel.Common;

public class CommonHelper {
}
