// Stand-in for the vendor voice SDK: the base of every directive, event and client-context payload (fastjson bean).
package com.baidu.duer.dcs.util.message;

public class Payload {
}
