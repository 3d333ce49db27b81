// Stand-in for the Tencent QQ SDK's UiError (the stand-in never fails, so it only names the type).
package com.tencent.tauth;

public class UiError {
}
