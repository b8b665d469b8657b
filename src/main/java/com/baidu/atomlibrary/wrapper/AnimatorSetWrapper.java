/*
 * Exposes an Android AnimatorSet to script code through integer object ids. The play-style calls
 * look up ValueAnimationWrapper or AnimatorSetWrapper objects by id, record them as children and
 * wire their animators into the set. The children list lets setTarget and the attribute check
 * recurse through nested sets. start refuses an empty set or one holding a child without an
 * attribute, and otherwise reports start, complete and cancel back as events through triggerEvent.
 * Duration, delay and interpolator arrive as strings, and onDestroy cancels the set and drops its
 * listeners.
 */
package com.baidu.atomlibrary.wrapper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Build;
import android.view.animation.Interpolator;

import com.baidu.atomlibrary.boost.json.ATOMArray;
import com.baidu.atomlibrary.util.LogUtils;
import com.baidu.atomlibrary.util.ParserUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimatorSetWrapper extends NodeWrapper {


  private static final String TAG = "AnimatorSetWrapper";

  private static final String ANIM_START_EVENT_TYPE = "start";
  private static final String ANIM_COMPLETE_EVENT_TYPE = "complete";
  private static final String ANIM_CANCEL_EVENT_TYPE = "cancel";

  /**
   * Each instance owns a new AnimatorSet. The children list is created here because start,
   * setTarget and the attribute check read it without a null test.
   */
  public AnimatorSetWrapper(){
    wrap(new AnimatorSet());
    childs = new ArrayList<>(4);
  }

  @Override
  public AnimatorSet unwrap() {
    return (AnimatorSet) super.unwrap();
  }


  /**
   * Proxy Animator
   */
  public void start() {
    // Both guards log and return before any listener is attached, so a rejected set fires no start
    // event.
    if(childs.size() == 0) {
      LogUtils.e("You can not start an AnimSet with no anim inside.");
      return;
    }
    if(!childAnimAllHasAttribute()){
      LogUtils.e("One or more Anim inside this AnimSet has no attribute, maybe you write wrong value.");
      return;
    }
    // Listeners are cleared before one is added, so calling start again does not stack listeners
    // and send each event twice. This also drops any listener attached to the set elsewhere.
    unwrap().removeAllListeners();
    unwrap().addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        triggerEvent(ANIM_START_EVENT_TYPE,null);
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        triggerEvent(ANIM_COMPLETE_EVENT_TYPE,null);
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        triggerEvent(ANIM_CANCEL_EVENT_TYPE,null);
      }

      @Override
      public void onAnimationRepeat(Animator animator) {

      }
    });
    unwrap().start();
  }

  /**
   * AnimatorSet.cancel invokes onAnimationCancel and then onAnimationEnd, so a running set reports
   * cancel followed by complete.
   */
  public void cancel() {
    unwrap().cancel();

  }

  /**
   * Supported Api 19
   */
  public void pause() {
    // Animator.pause and resume are available from API 19, and on older versions the call is only
    // logged.
    if(Build.VERSION.SDK_INT >= 19) {
      unwrap().pause();
    }else{
      LogUtils.e("AnimSet pause is Supported after API 19, Current is API " + Build.VERSION.SDK_INT );
    }
  }

  /**
   * Supported Api 19
   */
  public void resume() {
    if(Build.VERSION.SDK_INT >= 19) {
      unwrap().resume();
    }else{
      LogUtils.e("AnimSet resume is Supported after API 19, Current is API " + Build.VERSION.SDK_INT);
    }
  }

  /**
   * Long.decode accepts decimal, 0x or # hex and leading-zero octal, so "300" gives 300 ms but
   * "010" gives 8 ms. Fractional or empty text throws NumberFormatException.
   */
  public void duration(String attrValue){
    long duration = Long.decode(attrValue);
    unwrap().setDuration(duration);
  }

  /**
   * Parses the value the same way as duration and uses it as the set's start delay in
   * milliseconds.
   */
  public void delay(String attrValue){
    long delay = Long.decode(attrValue);
    unwrap().setStartDelay(delay);
  }

  public void timingFunction(String attrValue){
    Interpolator timingFunction = ParserUtils.attrValueToInterpolator(attrValue);
    // When the parser returns null, the set keeps its current interpolator.
    if(timingFunction != null) {
      unwrap().setInterpolator(timingFunction);
    }
  }

  /**
   * Resolves the id through getObject. When no object is registered under that id, it only logs
   * and changes nothing.
   */
  public void target(int id){
    Wrapper targetWrapper = (Wrapper) getObject(id);
    if(targetWrapper == null){
      LogUtils.e(TAG,"Object id " + id + " is not exist::from AnimatorSetWrapper");
      return;
    }
    setTarget(targetWrapper);
  }

  /**
   * Sets the target on the AnimatorSet and then pushes it to each current child, recursing into
   * nested sets. A child added after this call does not receive the target from it.
   */
  public void setTarget(Wrapper targetWrapper){
    unwrap().setTarget(targetWrapper);
    for(NodeWrapper childWrapper : childs){
      if(childWrapper instanceof AnimatorSetWrapper){
        ((AnimatorSetWrapper) childWrapper).setTarget(targetWrapper);
      }
      else if(childWrapper instanceof ValueAnimationWrapper){
        ((ValueAnimationWrapper) childWrapper).setTarget(targetWrapper);
      }
    }
  }

  /**
   * Walks the children recursively: each ValueAnimationWrapper must report hasAttribute, each
   * nested set must pass the same check, and other child types are ignored. For example, a set
   * whose inner set holds one animation without an attribute fails. A set with no children passes,
   * so an empty nested set does not block its parent.
   */
  boolean childAnimAllHasAttribute(){
    if(childs.size() == 0){
      return true;
    }
    for(NodeWrapper childWrapper : childs){
      if(childWrapper instanceof ValueAnimationWrapper){
        if(!((ValueAnimationWrapper) childWrapper).hasAttribute()){
          return false;
        }
      }else if(childWrapper instanceof AnimatorSetWrapper){
        if(!((AnimatorSetWrapper) childWrapper).childAnimAllHasAttribute()){
          return false;
        }
      }
    }
    return true;
  }

  /**
   * proxy AnimatorSet
   */
  public void play(int id){
    // The wrapper is recorded as a child before play, so setTarget and the attribute check can see
    // it. A missing id or a wrong type logs and adds nothing.
    Wrapper animatorWrapper = (Wrapper) getObject(id);
    if(animatorWrapper == null){
      LogUtils.e(TAG,"Object id " + id + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(animatorWrapper instanceof ValueAnimationWrapper || animatorWrapper instanceof AnimatorSetWrapper) {
      addChild((NodeWrapper) animatorWrapper);
    }else{
      LogUtils.e(TAG,"Object id " + id + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    unwrap().play((Animator) animatorWrapper.unwrap());
  }

  /**
   * Both ids are resolved and then checked in turn, and any missing or wrong-typed id stops the
   * method before anything is added. Otherwise both become children and the second animator starts
   * together with the first.
   */
  public void playWith(int id, int otherId){
    Wrapper curAnimWrapper = (Wrapper) getObject(id);
    Wrapper withAnimWrapper = (Wrapper) getObject(otherId);
    if(curAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + id + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(withAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + otherId + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(!(curAnimWrapper instanceof ValueAnimationWrapper || curAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + id + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    if(!(withAnimWrapper instanceof ValueAnimationWrapper || withAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + otherId + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    addChild((NodeWrapper) curAnimWrapper);
    addChild((NodeWrapper) withAnimWrapper);
    unwrap().play((Animator) curAnimWrapper.unwrap()).with((Animator) withAnimWrapper.unwrap());
  }


  /**
   * Runs the same checks as playWith, then play(a).before(b) runs the first animator and starts
   * the second after it.
   */
  public void playBefore(int id, int otherId){
    Wrapper curAnimWrapper = (Wrapper) getObject(id);
    Wrapper withAnimWrapper = (Wrapper) getObject(otherId);
    if(curAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + id + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(withAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + otherId + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(!(curAnimWrapper instanceof ValueAnimationWrapper || curAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + id + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    if(!(withAnimWrapper instanceof ValueAnimationWrapper || withAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + otherId + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    addChild((NodeWrapper) curAnimWrapper);
    addChild((NodeWrapper) withAnimWrapper);
    unwrap().play((Animator) curAnimWrapper.unwrap()).before((Animator) withAnimWrapper.unwrap());
  }

  /**
   * play(a).after(b) starts the first animator once the second one has ended.
   */
  public void playAfter(int id, int otherId){
    Wrapper curAnimWrapper = (Wrapper) getObject(id);
    Wrapper afterAnimWrapper = (Wrapper) getObject(otherId);
    if(curAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + id + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(afterAnimWrapper == null){
      LogUtils.e(TAG,"Object id " + otherId + " is not exist::from AnimatorSetWrapper");
      return;
    }
    if(!(curAnimWrapper instanceof ValueAnimationWrapper || curAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + id + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    if(!(afterAnimWrapper instanceof ValueAnimationWrapper || afterAnimWrapper instanceof AnimatorSetWrapper)) {
      LogUtils.e(TAG,"Object id " + otherId + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      return;
    }
    addChild((NodeWrapper) curAnimWrapper);
    addChild((NodeWrapper) afterAnimWrapper);
    unwrap().play((Animator) curAnimWrapper.unwrap()).after((Animator) afterAnimWrapper.unwrap());
  }

  /**
   * Missing or wrong-typed ids are logged and skipped while the rest still play. For example, ids
   * [3, 99, 4] with nothing at 99 plays 3 and 4 together. An empty array passes an empty list to
   * playTogether.
   */
  public void playTogether(ATOMArray animsIdArray){
    List<Animator> unwrapAnims = new ArrayList<>();
    for(int i = 0 ; i < animsIdArray.size(); i++){
      int animId = animsIdArray.getIntValue(i);
      Wrapper animWrapper = (Wrapper) getObject(animId);
      if(animWrapper == null){
        LogUtils.e(TAG,"Object id " + animId + " is not exist::from AnimatorSetWrapper");
        continue;
      }
      if(animWrapper instanceof ValueAnimationWrapper){
        addChild((NodeWrapper) animWrapper);
        unwrapAnims.add(((ValueAnimationWrapper) animWrapper).unwrap());
      }else if(animWrapper instanceof AnimatorSetWrapper) {
        addChild((NodeWrapper) animWrapper);
        unwrapAnims.add(((AnimatorSetWrapper) animWrapper).unwrap());
      }else{
        LogUtils.e(TAG,"Object id " + animId + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      }
    }
    unwrap().playTogether(unwrapAnims);
  }

  /**
   * Filters ids the same way as playTogether, and the remaining animators run one after another in
   * array order.
   */
  public void playSequentially(ATOMArray animsIdArray){
    List<Animator> unwrapAnims = new ArrayList<>();
    for(int i = 0 ; i < animsIdArray.size(); i++){
      int animId = animsIdArray.getIntValue(i);
      Wrapper animWrapper = (Wrapper) getObject(animId);
      if(animWrapper == null){
        LogUtils.e(TAG,"Object id " + animId + " is not exist::from AnimatorSetWrapper");
        continue;
      }
      if(animWrapper instanceof ValueAnimationWrapper){
        addChild((NodeWrapper) animWrapper);
        unwrapAnims.add(((ValueAnimationWrapper) animWrapper).unwrap());
      }else if(animWrapper instanceof AnimatorSetWrapper) {
        addChild((NodeWrapper) animWrapper);
        unwrapAnims.add(((AnimatorSetWrapper) animWrapper).unwrap());
      }else{
        LogUtils.e(TAG,"Object id " + animId + " is not a ValueAnimationWrapper or AnimatorSetWrapper ::from AnimatorSetWrapper");
      }
    }
    unwrap().playSequentially(unwrapAnims);
  }

  @Override
  public void onDestroy() {
    // When mObj is null, the method returns before calling unwrap() or super.onDestroy.
    if(mObj == null){
      return;
    }
    // Cancelling first lets a running set still deliver its cancel and complete events, because
    // the listeners are removed only afterwards.
    unwrap().cancel();
    unwrap().removeAllListeners();
    super.onDestroy();
  }
}
