/*
 * Sample page bundle of a RenderSwanView directive (its "content"): the hotel's welcome page. A column of
 * a title, a picture, a row of pictures that scrolls sideways and a list of services filled from the
 * hotel server; a key (focusable) that answers focus and touch, a timer and a network request.
 * HOTEL_SERVER stands for the hotel server's host:port, put in when the directive is delivered.
 */
var server = 'http://HOTEL_SERVER/iptv2/';

Atom.addStyles('', [
    {classList: ['title'], styles: {'font-size': '28px', color: '#FFFFFF', 'margin-bottom': '12px'}},
    {classList: ['card'], styles: {width: '160px', height: '90px', 'margin-right': '12px'}},
    {mediaQuery: {width: {start: '1200px', startClosure: true}}, styleArray: [
        {classList: ['title'], styles: {'font-size': '36px'}}
    ]}
]);

var root = document.createElement('view').setStyles({
    'flex-direction': 'column', padding: '24px', 'background-color': '#1B2838'
});

var title = root.appendChild(document.createElement('text').setClass('title').setText('Welcome to the hotel'));

var banner = root.appendChild(document.createElement('image').setStyles({width: '320px', height: '180px'}));
banner.setAttribute('src', server + 'res/hotel/intro.png');

var row = root.appendChild(document.createElement('horizontal-scroll-view').setStyles({
    height: '90px', 'margin-top': '12px', 'flex-direction': 'row'
}));
['room_1', 'room_2', 'room_3', 'dining_1', 'dining_2'].forEach(function (name) {
    row.appendChild(document.createElement('image').setClass('card').setAttribute('src', server + 'res/hotel/' + name + '.png'));
});

var key = root.appendChild(document.createElement('text').setText('Press OK').setStyles({
    'margin-top': '12px', padding: '8px', color: '#FFFFFF', 'background-color': '#2E7D32', focusable: 'true'
}));
key.addEventListener('focus', function (e) {
    key.setText(e.focus ? 'Focused' : 'Press OK').setStyle('background-color', e.focus ? '#F9A825' : '#2E7D32');
});
key.addEventListener('touchstart', function () {
    key.setText('Touched');
});

var clock = root.appendChild(document.createElement('text').setText('Waiting').setStyle('color', '#BBBBBB'));
setTimeout(function () {
    clock.setText('Timer fired');
}, 500);

var list = document.createElement('list').setStyles({height: '200px', 'margin-top': '12px'});
list.setAttribute('layout', 'linear');
list.appendChild(Atom.cell('service', function () {
    document.createElement('text').setAttribute('map-id', 'name').setStyles({height: '40px', color: '#FFFFFF'});
}, {name: {text: 'name'}}));
root.appendChild(list);

var status = root.appendChild(document.createElement('text').setText('Loading').setStyle('color', '#BBBBBB'));
Atom.request({url: server + 'swan/welcome.json'}, function (response) {
    var welcome = JSON.parse(response.body);
    status.setText(welcome.message);
    list.setAttribute('data', welcome.services);
});

Atom.pageManager.open(root, false);
