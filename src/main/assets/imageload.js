javascript:(function(){
var imgs = document.getElementsByTagName("img");
var srcs = [];
for (var i = 0; i < imgs.length; i++) { srcs.push(imgs[i].src); }
for (var i = 0; i < imgs.length; i++) {
  (function(index){
    imgs[index].onclick = function(){ window.imagelistener.openImage(srcs.join(","), index); };
  })(i);
}
})()
